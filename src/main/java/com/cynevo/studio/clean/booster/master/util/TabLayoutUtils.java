package com.cynevo.studio.clean.booster.master.util;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Utility class to deal with operations related to TabLayout and it's sub views
 */
public class TabLayoutUtils {


    /**
     * Method to make equal distribution of space among all tabs
     * @param tabLayout layout for which tabs are to be distributed
     */

    public static void equalizeTabWidths(TabLayout tabLayout){
        // getting main tabstip layout
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        // iterating through all children and setting equal width
        for (int i=0;i<tabLayout.getTabCount();i++){
            View tab = tabStrip.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tab.getLayoutParams();
            // Weight 1 on every tab splits the strip's width evenly among them.
            layoutParams.weight = 1;
            // Setting the params again makes the layout pick up the changed weight.
            tab.setLayoutParams(layoutParams);
        }
    }
}
