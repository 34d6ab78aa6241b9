package com.cynevo.studio.clean.booster.master.model.bean;

import android.graphics.drawable.Drawable;

/**
 * A running process as the process cleaner lists it; memory is in bytes.
 */
public class AppProcessInfo {

	public String processName;
	public String appName;
	public Drawable icon;
	public long memory;
	public boolean isSystem;
	public boolean checked = true;
}
