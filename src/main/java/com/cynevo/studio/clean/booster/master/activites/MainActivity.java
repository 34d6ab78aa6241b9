/*
 * Builds the app's home screen: a toolbar, a three-page swipeable pager with icon-only tabs, and a
 * side navigation drawer. The drawer items and the overflow menu open other feature screens or
 * fire share, feedback and store intents. onCreate wires these in a fixed order: the adapter is
 * attached to the pager before the tab layout is bound to it, because binding creates the tabs
 * from the adapter's pages, and only then can the icons be set. Each drawer branch closes the
 * drawer after acting. A rating prompt is scheduled at the end of onCreate.
 */
package com.cynevo.studio.clean.booster.master.activites;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.apps_share.AppShareMain;
import com.cynevo.studio.clean.booster.master.activites.battery.BatteryActivity;
import com.cynevo.studio.clean.booster.master.activites.cc.CCjActivity;
import com.cynevo.studio.clean.booster.master.activites.device_info.DeviceInfoProActivity;
import com.cynevo.studio.clean.booster.master.activites.device_test.DTMain;
import com.cynevo.studio.clean.booster.master.activites.easy_mode.EasyModeAActivity;
import com.cynevo.studio.clean.booster.master.activites.smart_step.SmartActivity;
import com.cynevo.studio.clean.booster.master.fragments.HomeMainFragment;
import com.cynevo.studio.clean.booster.master.fragments.HomeMainFragment2;
import com.cynevo.studio.clean.booster.master.fragments.StatusFragment;
import com.cynevo.studio.clean.booster.master.util.TabLayoutUtils;

import java.util.ArrayList;
import java.util.List;

import hotchemi.android.rate.AppRate;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tab icons indexed by tab position; the length and order must match the pages added in
     * setupViewPager.
     */
    private int[] tabIcons = {
            R.drawable.ic_home_24,
            R.drawable.ic_tools_24,
            R.drawable.ic_star_24
    };

    /**
     * Registers the pages in display order. Each gets a null title, so the tabs carry no text and
     * show only the icons set afterwards.
     */
    private void setupViewPager(ViewPager viewPager) {
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new HomeMainFragment(), null);
        adapter.addFragment(new HomeMainFragment2(), null);

        adapter.addFragment(new StatusFragment(), null);

        viewPager.setAdapter(adapter);
    }

    private void setupTabIcons() {

        // getTabAt returns null for a missing position, so these calls need at least three pages.
        // Adding or removing a page in setupViewPager needs a matching change here and in
        // tabIcons.
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to email apps; the subject and body are
     * prefilled.
     */
    private void sendFeedbackEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", "feedback@sample-developer.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cleaner Ultimate Feedback");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Your Feedback: ");
        startActivity(Intent.createChooser(emailIntent, "Send Email from"));
    }

    /**
     * Tries the store app's market scheme first. If no activity handles that scheme, the
     * ActivityNotFoundException leads to the same publisher search as a web URL, opened in a
     * browser.
     */
    private void openMoreApps() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:" + "Sample+Developer")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "http://play.google.com/store/apps/developer?id=" + "Sample+Developer")));
        }
    }

    /**
     * Sends the store link as plain text through a chooser, so the user picks the target app each
     * time.
     */
    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.clean.booster.master");
        startActivity(Intent.createChooser(shareIntent, "Share with"));
    }

    /**
     * Back closes an open drawer first; only with the drawer closed does it fall through to the
     * default back handling.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The adapter is attached inside setupViewPager before setupWithViewPager, so the tab
        // layout can build one tab per page.
        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Must come after setupWithViewPager, otherwise getTabAt finds no tabs.
        setupTabIcons();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle puts the drawer icon on the toolbar and animates it as the drawer opens.
        // syncState matches the icon to the drawer's current state, which matters after a restore.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the menu icons in their own colours instead of the drawer's
        // default tint.
        navigationView.setItemIconTintList(null);

        TabLayoutUtils.equalizeTabWidths(tabLayout);

        // Rating prompt: eligible from install day 0, after 3 launches, with a 2-day reminder
        // interval and a later button. monitor records this launch, and the next call shows the
        // dialog only when those conditions are met.
        AppRate.with(this).setInstallDays(0).setLaunchTimes(3).setRemindInterval(2).setShowLaterButton(true)
                .setDebug(false).monitor();

        AppRate.showRateDialogIfMeetsConditions(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Intent intent;
        // Each branch either sets intent and falls through to the shared launch below, or handles
        // the item itself and returns early. Every path closes the drawer and returns true, so the
        // item is shown as selected.
        int id = item.getItemId();

        if (id == R.id.nav_device_info) {
            intent = new Intent(MainActivity.this, DeviceInfoProActivity.class);
        } else if (id == R.id.nav_battery_info) {
            intent = new Intent(MainActivity.this, BatteryActivity.class);
        } else if (id == R.id.nav_smarty_app) {
            intent = new Intent(MainActivity.this, SmartActivity.class);
        } else if (id == R.id.nav_dt) {
            intent = new Intent(MainActivity.this, DTMain.class);
        } else if (id == R.id.nav_backup_share) {
            intent = new Intent(MainActivity.this, AppShareMain.class);
        } else if (id == R.id.nav_app_m) {
            intent = new Intent(MainActivity.this, AppManagerActivity.class);
        } else if (id == R.id.nav_easy_mode) {
            intent = new Intent(MainActivity.this, EasyModeAActivity.class);
        } else if (id == R.id.nav_share) {
            // Share and more-apps are not screens of this app, so they use their own intent
            // helpers and return before the shared startActivity.
            shareApp();
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(Gravity.START);
            return true;
        } else if (id == R.id.nav_storage_detail) {
            intent = new Intent(MainActivity.this, CCjActivity.class);
        } else if (id == R.id.nav_more_app) {
            openMoreApps();
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(Gravity.START);
            return true;
        } else {
            // Ids with no branch here only close the drawer and launch nothing.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(Gravity.START);
            return true;
        }
        // intent is definitely assigned here, because every path that leaves it unset has already
        // returned.
        startActivity(intent);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each recognised action is consumed by returning true; any other id is passed to the
        // superclass.
        int id = item.getItemId();
        Intent intent;


        if (id == R.id.action_share) {
            shareApp();
            return true;
        }else if (id == R.id.action_invite) {
            // The invite action opens the same screen as the drawer's smart-app entry.
            intent = new Intent(MainActivity.this, SmartActivity.class);
            startActivity(intent);
            return true;
        }else if (id == R.id.action_email) {
            sendFeedbackEmail();
            return true;
        }else if (id == R.id.action_privacy_policy) {
            intent = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds parallel lists of fragments and titles. addFragment appends to both, so index i in one
     * matches index i in the other. Pages must be added before the adapter is set on the pager,
     * since getCount reads the list size. Because this extends FragmentPagerAdapter, getItem is
     * called only when the fragment manager does not already hold that page.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the stored title, which is null for every page added here.
            return titles.get(position);
        }
    }

}
