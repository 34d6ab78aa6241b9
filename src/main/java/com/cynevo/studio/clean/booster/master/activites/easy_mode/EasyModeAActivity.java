/*
 * Shows a three-page tab screen built from EasyModeOneFragment, EasyModeTwoFragment and
 * EasyModeThreeFragment, with an icon on each tab and no title. onCreate wires the back controls
 * and gives the ViewPager its adapter. It then binds the TabLayout to that pager and sets icons
 * and widths. The order matters because the tabs exist only once the pager has an adapter and the
 * layout has been bound to it.
 */
package com.cynevo.studio.clean.booster.master.activites.easy_mode;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.fragments.easymode.EasyModeOneFragment;
import com.cynevo.studio.clean.booster.master.fragments.easymode.EasyModeThreeFragment;
import com.cynevo.studio.clean.booster.master.fragments.easymode.EasyModeTwoFragment;
import com.cynevo.studio.clean.booster.master.util.TabLayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class EasyModeAActivity extends AppCompatActivity {

    private ImageView backImage;
    private TextView backText;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Icons by tab position. The array order must match the order in which setupViewPager adds the
     * fragments.
     */
    private int[] tabIcons = {
            R.drawable.ic_tab_one,
            R.drawable.ic_tab_two,
            R.drawable.ic_tab_three
    };

    /**
     * Fragments are added with null titles, so getPageTitle returns null for every page and the
     * tabs show only the icons set later.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new EasyModeOneFragment(), null);
        adapter.addFragment(new EasyModeTwoFragment(), null);
        adapter.addFragment(new EasyModeThreeFragment(), null);
        viewPager.setAdapter(adapter);
    }

    /**
     * Assumes the tabs already exist. getTabAt returns null for a missing position, so calling
     * this before setupWithViewPager, or with fewer than three pages, throws a
     * NullPointerException.
     */
    private void setTabIcons() {
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
    }

    /**
     * Keeps fragments and titles in two parallel lists indexed by page position. addFragment
     * appends to both, so they always have the same length.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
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
            return titles.get(position);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        super.onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_mode_a);

        backImage = (ImageView) findViewById(R.id.imgBack);
        backText = (TextView) findViewById(R.id.txtBack);
        // The back image and the back text both just finish this activity.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewpager_em);
        setupViewPager(viewPager);

        // setupWithViewPager creates one tab per adapter page, here three, which setTabIcons then
        // reads at positions 0 to 2.
        tabLayout = (TabLayout) findViewById(R.id.tabs_em);
        tabLayout.setupWithViewPager(viewPager);
        setTabIcons();
        TabLayoutUtils.equalizeTabWidths(tabLayout);
    }

}
