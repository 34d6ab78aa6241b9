package com.cynevo.studio.clean.booster.master.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cynevo.studio.clean.booster.master.util.SizeFormatter;

import java.util.ArrayList;

/**
 * A group of junk rows; mSize is the sum the scanner adds up. mChildren is set to null once the
 * group has been cleaned.
 */
public class JunkGroup {

    public String mName;
    public long mSize;
    public Drawable img;
    public ArrayList<JunkInfo> mChildren;
    public boolean mShowProgress = true;
    public boolean mIsSelected = true;
    public boolean mChecked = true;

    public String getSize(Context context) {
        return SizeFormatter.formatSize(context, mSize);
    }
}
