/*
 * Lists installed launchable apps with their sizes, lets the user sort and check them, and opens
 * the system uninstall screen for each checked one. onCreate starts LoadAppsTask, whose background
 * loadInstalledApps asks for every package's size through a reflected call; each answer is
 * filtered and added to models on the main thread, and once every package has answered,
 * refreshList sorts models by sortBy and builds a new adapter over it. Checkbox changes come back
 * through onItemChecked, which keeps selectedCount and totalSelectedSize in step and shows or
 * hides the uninstall bar. A MessageEvent, received only between onStart and onStop, then drops
 * the models captured at the last uninstall click.
 */
package com.cynevo.studio.clean.booster.master.activites;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.adapter.AppManagerAdapter;
import com.cynevo.studio.clean.booster.master.model.AppManagerModel;
import com.cynevo.studio.clean.booster.master.model.MessageEvent;
import com.cynevo.studio.clean.booster.master.model.ShortBy;
import com.cynevo.studio.clean.booster.master.util.SizeFormatter;
import com.cynevo.studio.clean.booster.master.util.UsageStatsHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AppManagerActivity extends AppCompatActivity implements AppManagerAdapter.OnAppCheckedListener {
    /**
     * Snapshot taken by the uninstall click; OnMessageEvent removes exactly these from models.
     */
    public List<AppManagerModel> selectedModels;
    /**
     * The one list shared by loading, sorting, selection and the adapter; additions happen only
     * inside the main-thread runnable of the size callback.
     */
    public List<AppManagerModel> models;
    public PackageManager packageManager;
    public ArrayList<Long> selectedIds;
    public AppManagerAdapter adapter;
    public Activity activity;
    public String sortKey;
    private Button sizeSortButton;
    private Button dateSortButton;
    private Button nameSortButton;
    /**
     * Set on every check and cleared only when an uncheck leaves one app selected; onItemChecked
     * reads it to choose between the animated and the plain way of showing the bar.
     */
    public boolean hasSelection;
    private LinearLayout listContainer;
    private RelativeLayout progressLayout;
    private ImageView backButton;
    private ImageView uninstallButton;
    private TextView statusText;
    private RelativeLayout bottomLayout;
    private RecyclerView recyclerView;
    private ShortBy sortBy;
    /**
     * Counts size callbacks for all packages, filtered ones included, so completion can be
     * detected against the package list size.
     */
    int loadedCount = 0;
    private TextView selectionText;
    /**
     * Sum of appSize over checked models, in bytes of code plus data.
     */
    long totalSelectedSize = 0;
    private RelativeLayout contentLayout;
    private int selectedCount;

    public AppManagerActivity() {
        hasSelection = false;
    }

    /**
     * Sorts in place and returns the same list object; SizeComparator puts the largest app first.
     */
    private List<AppManagerModel> sortBySize(List<AppManagerModel> models) {
        Collections.sort(models, new SizeComparator());
        return models;
    }

    private List<AppManagerModel> sortByInstalledDate(List<AppManagerModel> models) {
        Collections.sort(models, new InstalledDateComparator());
        return models;
    }

    /**
     * Updates one row and the running totals by increments; position must index models in the
     * order the adapter shows. Example: checking A then B gives a count of 2; unchecking B drops
     * it to 1 and clears hasSelection, so onItemChecked shows the bar without animation;
     * unchecking A then gives 0 and the bar is hidden.
     */
    private void setItemSelected(int position, boolean isSelected) {
        models.get(position).isSelected = isSelected;
        if (models.get(position).isSelected) {
            hasSelection = true;
            selectedCount++;
            totalSelectedSize += models.get(position).appSize;
        } else {
            selectedCount--;
            totalSelectedSize -= models.get(position).appSize;
            if (selectedCount != 1) {

            } else {
                hasSelection = false;
            }
        }
        // SizeFormatter turns the byte total into readable text for the bottom bar.
        selectionText.setText(selectedCount + " App(s) selected, " + SizeFormatter.formatSize(activity, totalSelectedSize));
    }

    private List<AppManagerModel> sortByName(List<AppManagerModel> models) {
        Collections.sort(models, new NameComparator());
        return models;
    }

    private List<AppManagerModel> sortByLastUsed(List<AppManagerModel> models) {
        Collections.sort(models, new LastUsedComparator());
        return models;
    }

    /**
     * Collects checked models in list order into a new list, so later changes to models do not
     * alter it; the result is empty when nothing is checked.
     */
    private ArrayList<AppManagerModel> getSelectedModels() {
        ArrayList<AppManagerModel> selectedModels = new ArrayList();
        int countModel = models.size();
        for (int i = 0; i < countModel; i++) {
            if (models.get(i).isSelected) {
                selectedModels.add(models.get(i));
            }
        }
        return selectedModels;
    }

    /**
     * Runs on the main thread. It drops the models captured by the last uninstall click, rebinds
     * the adapter and counts the selection again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMessageEvent(MessageEvent event) {
        // Every model in the snapshot leaves the list; the event object itself is not read, so it
        // does not say which apps were actually removed.
        models.removeAll(selectedModels);
        adapter.setModels(models);
        // The removed apps leave the selection too.
        selectedCount = 0;
        totalSelectedSize = 0;
        // Recounting from the remaining models replaces the incremental totals kept by
        // setItemSelected.
        for (AppManagerModel model : models) {
            if (model.isSelected) {
                selectedCount++;
                totalSelectedSize += model.appSize;
            }
        }
        selectionText.setText(selectedCount + " App(s) selected, " + SizeFormatter.formatSize(activity, totalSelectedSize));
        // Unlike onItemChecked, this shows or hides the bar without animation.
        uninstallButton.setVisibility(selectedCount > 0 ? View.VISIBLE : View.GONE);
        bottomLayout.setVisibility(selectedCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * After setItemSelected updates the totals, the count picks the case: exactly one selected
     * with hasSelection set means a first selection and plays the slide-in; one selected after an
     * uncheck, or more than one, just keeps the bar visible; zero hides it.
     */
    @Override
    public void onItemChecked(int position, boolean isSelected) {
        setItemSelected(position, isSelected);
        if (selectedCount == 1) {
            if (hasSelection) {
                // Moves from 300 px below the laid-out position to 20 px above it over 300 ms;
                // with fill-after off the view snaps back to its layout position at the end.
                Animation slideUp = new TranslateAnimation(0, 0, 300, -20);
                slideUp.setDuration(300);
                slideUp.setFillAfter(false);
                uninstallButton.startAnimation(slideUp);
                uninstallButton.setVisibility(View.VISIBLE);
                Animation bottomSlideUp = new TranslateAnimation(0, 0, 300, -20);
                bottomSlideUp.setDuration(300);
                bottomSlideUp.setFillAfter(false);
                bottomLayout.startAnimation(slideUp);
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                uninstallButton.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        } else if (selectedCount > 0) {
            uninstallButton.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            // Nothing selected, so both the uninstall button and the bottom bar leave the layout.
            uninstallButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Calligraphy wraps the base context here, before any view is inflated, so font attributes in
     * the layouts take effect.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Sorts models in place by sortBy, sets the key handed to the adapter, then swaps the progress
     * view for the list and installs a new adapter over the same list object, so positions
     * reported to onItemChecked index models directly.
     */
    public void refreshList() {
        if (sortBy == ShortBy.APP_SIZE) {
            sortKey = "size";
            models = sortBySize(models);
        }
        if (sortBy == ShortBy.APP_INSTALLED_DATE) {
            sortKey = "size";
            models = sortByInstalledDate(models);
        }
        // Name sorting asks the package manager for both labels on every comparison.
        if (sortBy == ShortBy.APP_NAME) {
            sortKey = "size";
            models = sortByName(models);
        }
        // The only case that passes "useddate" as the adapter key.
        if (sortBy == ShortBy.APP_FREQUENCY) {
            sortKey = "useddate";
            models = sortByLastUsed(models);
        }
        List lst = new ArrayList();
        Set hs = new HashSet();
        hs.addAll(models);
        lst.clear();
        lst.addAll(hs);
        progressLayout.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        adapter = new AppManagerAdapter(this, models, AppManagerActivity.this, sortKey);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Runs on the LoadAppsTask thread and only issues one asynchronous size request per installed
     * package; the list is built later from the callbacks.
     */
    public void loadInstalledApps() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        final List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        for (int i = 0; i < packages.size(); i++) {
            // The local class can capture only effectively final locals, so j holds this package's
            // index for when the callback runs.
            final int j = i;
            class SizeObserver extends IPackageStatsObserver.Stub {
                @Override
                public void onGetStatsCompleted(final PackageStats pStats, boolean succeeded) {
                    // Results come on binder threads; counting and adding on the main thread keeps
                    // them in step with each other and with the sorting there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Counted before filtering, so skipped packages still move the load
                            // toward completion.
                            loadedCount++;
                            // only required apps
                            if (packageManager.getLaunchIntentForPackage(packages.get(j).packageName) != null &&
                                    !packages.get(j).packageName.contains("android")) {
                                AppManagerModel appModel = new AppManagerModel();
                                appModel.packageName = packages.get(j).packageName;
                                // Code plus data bytes; cache size is not counted.
                                appModel.appSize = pStats.codeSize + pStats.dataSize;
                                // If the package lookup fails, 0 is formatted, which gives the
                                // start of the epoch.
                                long installedDate = 0;
                                try {
                                    installedDate = activity
                                            .getPackageManager()
                                            .getPackageInfo(packages.get(j).packageName, 0).firstInstallTime;
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                // Kept as day/month/year text, so InstalledDateComparator must
                                // parse it back with the same pattern and only day precision
                                // remains.
                                appModel.installedDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date(installedDate));
                                appModel.isSelected = false;
                                appModel.lastDateUsed = "";
                                // Only apps above 1,048,576 bytes (1 MiB) are listed; a 900 KB app
                                // is counted toward completion but not shown.
                                if (appModel.appSize > 1048576) {
                                    Log.d("package name", appModel.packageName);
                                    // Packages whose names contain any of these substrings are
                                    // also left out.
                                    if (!appModel.packageName.contains("samsung") && !appModel.packageName.contains("Lenovo") && !appModel.packageName.contains("mygalaxy") && !appModel.packageName.contains("com.example.ms.phone_booster")) {
                                        models.add(appModel);
                                    }
                                }
                            }
                            // refreshList waits for one callback per package, successful or not,
                            // and runs only when the last one arrives.
                            if (loadedCount == packages.size()) {
                                // Posting to the RecyclerView lets the list draw after this
                                // callback.
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        refreshList();

                                    }
                                });
                            }
                        }
                    });
                }
            }
            SizeObserver observer = new SizeObserver();

            try {
                // getPackageSizeInfo is hidden, so it is called through reflection
                Method method = packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                method.invoke(packageManager, packages.get(i).packageName, observer);

            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                // A fresh PackageStats has zero code and data sizes, so such a package falls under
                // the size threshold and is not listed.
                e.printStackTrace();
                // Without the size call the package is counted with no size, so the list still
                // draws.
                observer.onGetStatsCompleted(new PackageStats(packages.get(i).packageName), false);
            }
        }
    }

    /**
     * On API levels above 19, the screen closes when UsageStatsHelper.onActivityResult returns
     * false; on lower levels the result is ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT > 19 && !UsageStatsHelper.onActivityResult(activity, requestCode, resultCode, data)) {
            finish();
        }
    }

    /**
     * models, activity and packageManager are set before LoadAppsTask starts, because the
     * background load and its callbacks read them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        getSupportActionBar().hide();
        selectedIds = new ArrayList();
        models = new ArrayList();
        activity = this;
        sortBy = ShortBy.APP_SIZE;
        packageManager = activity.getPackageManager();
        backButton = (ImageView) findViewById(R.id.back);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerapp);
        sizeSortButton = (Button) findViewById(R.id.btn_size);
        dateSortButton = (Button) findViewById(R.id.btn_date);
        nameSortButton = (Button) findViewById(R.id.btn_name);
        uninstallButton = (ImageView) findViewById(R.id.btn_uninstall);
        statusText = (TextView) findViewById(R.id.txt);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_Relative);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_relative);
        contentLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        selectionText = (TextView) findViewById(R.id.text_images_count_size);
        listContainer = (LinearLayout) findViewById(R.id.linear2);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Spacing of 3 px; see SpacingItemDecoration for how it spreads around each row.
        recyclerView.addItemDecoration(new SpacingItemDecoration(3));

        // Progress shows and the list stays hidden until refreshList swaps them.
        progressLayout.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.INVISIBLE);
        new LoadAppsTask().execute();
        // A tap on the content area that no child handles closes the screen.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Each sort button sets sortBy, re-sorts through refreshList, and marks itself active with
        // the filled drawable and white text while the other two return to the outlined drawable
        // and black text.
        sizeSortButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                sortBy = ShortBy.APP_SIZE;
                refreshList();
                statusText.setText("Sorted by size");
                sizeSortButton.setBackgroundResource(R.drawable.square);
                dateSortButton.setBackgroundResource(R.drawable.square_w);
                nameSortButton.setBackgroundResource(R.drawable.square_w);
                sizeSortButton.setTextColor(Color.WHITE);
                dateSortButton.setTextColor(Color.BLACK);
                nameSortButton.setTextColor(Color.BLACK);
            }
        });
        // Sorts by install day, newest first.
        dateSortButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                sortBy = ShortBy.APP_INSTALLED_DATE;
                refreshList();
                statusText.setText("Sorted by date");
                sizeSortButton.setBackgroundResource(R.drawable.square_w);
                dateSortButton.setBackgroundResource(R.drawable.square);
                nameSortButton.setBackgroundResource(R.drawable.square_w);
                sizeSortButton.setTextColor(Color.BLACK);
                dateSortButton.setTextColor(Color.WHITE);
                nameSortButton.setTextColor(Color.BLACK);
            }

        });
        // Sorts by app label, case ignored.
        nameSortButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                sortBy = ShortBy.APP_NAME;
                refreshList();
                statusText.setText("Sorted by name");
                sizeSortButton.setBackgroundResource(R.drawable.square_w);
                dateSortButton.setBackgroundResource(R.drawable.square_w);
                nameSortButton.setBackgroundResource(R.drawable.square);
                sizeSortButton.setTextColor(Color.BLACK);
                dateSortButton.setTextColor(Color.BLACK);
                nameSortButton.setTextColor(Color.WHITE);

            }

        });
        uninstallButton.setOnClickListener(new View.OnClickListener() {


            // Starts one ACTION_DELETE intent per checked package, in list order; the snapshot
            // stored here is what OnMessageEvent later removes.
            public void onClick(View v) {
                selectedModels = getSelectedModels();
                for (int i = 0; i < selectedModels.size(); i++) {
                    startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + selectedModels.get(i).packageName)));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Events reach OnMessageEvent only while registered, between onStart and onStop.
     */
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Has no onPostExecute; results reach the screen through the runOnUiThread calls in the size
     * callback.
     */
    public class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... params) {
            loadInstalledApps();
            return null;
        }
    }

    /**
     * Compares app labels ignoring case; a label whose lookup fails stays empty and therefore
     * sorts before every non-empty label.
     */
    private class NameComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            return compareName((AppManagerModel) o1, (AppManagerModel) o2);
        }

        public int compareName(AppManagerModel appModel, AppManagerModel anotherAppModel) {
            String appName1 = "";
            String appName2 = "";
            try {
                appName1 = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(appModel.packageName, PackageManager.GET_META_DATA));
                appName2 = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(anotherAppModel.packageName, PackageManager.GET_META_DATA));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (appName1.compareToIgnoreCase(appName2) < 0) {
                return -1;
            }
            if (appName1.compareToIgnoreCase(appName2) > 0) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Largest first: 5 MB against 2 MB returns -1; explicit comparisons avoid subtracting two
     * longs into an int.
     */
    private class SizeComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            return compareSize((AppManagerModel) o1, (AppManagerModel) o2);
        }

        public int compareSize(AppManagerModel appModel, AppManagerModel anotherAppModel) {
            long appSize1 = appModel.appSize;
            long appSize2 = anotherAppModel.appSize;
            if (appSize1 > appSize2) {
                return -1;
            }
            if (appSize1 < appSize2) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Parses the stored day text back into dates and puts the newest first; same-day installs
     * compare equal, and Collections.sort is stable, so they keep their earlier order.
     */
    private class InstalledDateComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            return compareInstalledDate((AppManagerModel) o1, (AppManagerModel) o2);
        }

        public int compareInstalledDate(AppManagerModel appModel, AppManagerModel anotherAppModel) {
            DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            Date date1 = null;
            Date date2 = null;
            try {
                date1 = formatter.parse(appModel.installedDate);
                date2 = formatter.parse(anotherAppModel.installedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date1.after(date2)) {
                return -1;
            }
            if (date1.before(date2)) {
                return 1;
            }
            if (date1.equals(date2)) {
                return 0;
            }
            return 0;
        }
    }

    /**
     * Example with spacing 3: left and right get 6, bottom gets 3, top gets 6 for the first row
     * and 3 otherwise, so neighbouring rows sit 6 px apart.
     */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(int spacing) {

            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
            outRect.top = spacing;
            outRect.left = spacing * 2;
            outRect.right = spacing * 2;
            // Replaces the top offset set just above, doubling it only for the item at layout
            // position 0.
            outRect.top = parent.getChildLayoutPosition(view) == 0 ? spacing + spacing : spacing;
        }

    }

    /**
     * Parses last-used text as day/month/year and puts the most recent first.
     */
    private class LastUsedComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            return compareLastUsed((AppManagerModel) o1, (AppManagerModel) o2);
        }

        public int compareLastUsed(AppManagerModel appModel, AppManagerModel anotherAppModel) {
            String appLastUsed1 = appModel.lastDateUsed;
            String appLastUsed2 = anotherAppModel.lastDateUsed;
            // A null value is read as a fixed default date so that it can still be parsed and
            // compared.
            if (appLastUsed1 == null) {
                appLastUsed1 = "24/06/2017";
            }
            if (appLastUsed2 == null) {
                appLastUsed2 = "24/06/2017";
            }
            DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            Date date1 = null;
            Date date2 = null;

            try {
                date1 = formatter.parse(appLastUsed1);
                date2 = formatter.parse(appLastUsed2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date1.after(date2)) {
                return -1;
            }
            if (date1.before(date2)) {
                return 1;
            }
            if (date1.equals(date2)) {
            }
            return 0;
        }
    }
}
