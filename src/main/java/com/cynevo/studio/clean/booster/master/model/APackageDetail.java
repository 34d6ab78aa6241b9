/*
 * Holds a package list and a matching list of flags, both stored by reference. getBackground and
 * setBackground read and write the flag at one index.
 */
package com.cynevo.studio.clean.booster.master.model;

import android.content.pm.PackageInfo;

import java.util.List;

public class APackageDetail
{

    public APackageDetail(List<PackageInfo> packages, List<Boolean> enable) {
        // The lists are not copied, so changes made by the caller show through here.
        packagelist = packages;
        selected = enable;
    }

    public List<PackageInfo> packagelist;
    public List<Boolean> selected;

    public Boolean getBackground( int position)
    {
        return selected.get(position);
    }
    public void setBackground( int position, Boolean status)
    {
        selected.set(position,status);
    }

}
