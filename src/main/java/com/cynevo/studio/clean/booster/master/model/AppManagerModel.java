/*
 * Mutable record of one app's name, size, dates and selection.
 */
package com.cynevo.studio.clean.booster.master.model;

public class AppManagerModel {


   public String packageName;
    public long appSize;
   public String installedDate;
   public String lastDateUsed;
   public boolean isSelected;
}
