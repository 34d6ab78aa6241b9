package com.cynevo.studio.clean.booster.master.model;

import android.graphics.drawable.Drawable;

/**
 * One row of a junk or process list: a package (mPackageName) or a file (mPath) with its size.
 */
public class JunkInfo {

    public String name;
    public long mSize;
    public Drawable img;
    public String mPackageName;
    public String mPath;
    public boolean mIsSelected;
    public boolean mChecked;
    public boolean mIsChild;
    public boolean mIsVisible = true;
}
