/*
 * Plain holder for a total and a free storage amount.
 */
package com.cynevo.studio.clean.booster.master.model.bean;

public class SDCardInfo {

	public long total;
	public long free;
}
