/*
 * Pairs a numeric size value with its text unit suffix.
 */
package com.cynevo.studio.clean.booster.master.model.bean;

public class StorageSize {

	public float value;
	public String suffix;
}
