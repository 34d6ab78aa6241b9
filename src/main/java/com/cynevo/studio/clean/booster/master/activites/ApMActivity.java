/*
 * Shows a two-tab pager in a swipe-back screen, each tab an AppListFragment that learns which tab
 * it serves from an int "position" argument. initViews sets the adapter on the ViewPager and then
 * binds the TabLayout to it, so the tab labels come from the adapter's getPageTitle.
 */
package com.cynevo.studio.clean.booster.master.activites;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.base.BaseSwipeBackActivity;
import com.cynevo.studio.clean.booster.master.fragments.AppListFragment;

public class ApMActivity extends BaseSwipeBackActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    private SoftwareTabAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_m);
        initViews();
    }

    /**
     * Must run after setContentView, since both views are looked up in the inflated layout; the
     * adapter has to be set before setupWithViewPager so the tabs are built from its page count
     * and titles.
     */
    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tab_software_manage);
        viewPager = (ViewPager) findViewById(R.id.viewpager_software_manage);
        // 初始化ViewPager
        pagerAdapter = new SoftwareTabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // 绑定ViewPager
        tabLayout.setupWithViewPager(viewPager);
        // 设置ViewPager缓存的页面数
        viewPager.setOffscreenPageLimit(2);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            // The action bar's home button closes the screen; any other item goes to the
            // superclass.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public class SoftwareTabAdapter extends FragmentPagerAdapter {
        /**
         * Titles are read with getString when the adapter is built; index 0 is the installed-apps
         * tab and index 1 the system-apps tab, matching the position each fragment receives.
         */
        private final String[] titles = {getString(R.string.tm_installed_apps), getString(R.string.system_apps)};

        public SoftwareTabAdapter(FragmentManager fm) {
            super(fm);
        }

        // Fragment shown for the given tab
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment is stored for the position
            // yet, so each page gets its argument once.
            AppListFragment fragment = new AppListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        // Number of tabs
        @Override
        public int getCount() {
            // Two titles give two pages, so the offscreen limit of 2 keeps both pages alive.
            return titles.length;
        }

        // Title of the given tab
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
