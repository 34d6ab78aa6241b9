/*
 * Scans the device for junk and lets the user choose what to clean, then cleans it and moves on to
 * a results screen. Once storage permission is held, createScanHandler builds a main-thread
 * Handler and hands it, with the five-group junkGroups map, to JunkScanner. The scanner reports
 * progress and finished phases as Message codes, and those fill the progress bar, the size text
 * and the expandable list. onScanPhaseDone unlocks the clean button only after all three scan
 * phases report. Cleaning runs on a worker thread that posts its own completion codes back to the
 * same handler, while the hour of the cleanup is stored to block a repeat scan within that hour.
 */
package com.cynevo.studio.clean.booster.master.activites;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.battery_saver.BsOptActi;
import com.cynevo.studio.clean.booster.master.scanner.JunkScanner;
import com.cynevo.studio.clean.booster.master.util.SizeFormatter;
import com.cynevo.studio.clean.booster.master.util.device.StorageUtils;
import com.cynevo.studio.clean.booster.master.model.JunkGroup;
import com.cynevo.studio.clean.booster.master.model.JunkInfo;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * EasyPermissions delivers permission results to the two callbacks at the end of the class, which
 * either start the scan or close the screen.
 */
public class JunkExpandListActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private BaseExpandableListAdapter junkAdapter;
    /**
     * Keys 0 to 4 double as the adapter's group positions, so getGroup(n) is junkGroups.get(n);
     * adding a key outside 0..size-1 would break that lookup.
     */
    private HashMap<Integer, JunkGroup> junkGroups;
    private ProgressBar progressBar;
    /**
     * Static, so other screens can read it without an instance; it holds the formatted selected
     * size from the last scan that finished.
     */
    public static String lastJunkSize;
    /**
     * Both the scanner and the clean thread post to this handler, so all UI updates they cause run
     * on the main thread.
     */
    private Handler scanHandler;
    /**
     * Counts per-item messages (4098 and 4114) and is compared against maxProgress, which sums
     * each scanner's announced total; totals of 10 and 30 give a maximum of 40.
     */
    private int scanProgress = 0;
    private int maxProgress;
    private ImageView backImage;
    /**
     * The three *ScanDone flags gate the end of scanning in onScanPhaseDone, and the three
     * *CleanDone flags gate the reset in refreshCleanButton.
     */
    private boolean systemCacheCleanDone;
    private boolean memoryScanDone;
    private boolean apkCleanDone;
    private boolean cacheScanDone;
    private boolean memoryCleanDone;
    private boolean fileScanDone;
    private TextView sizeText;
    private TextView storageSizeText;
    private TextView spaceText;
    private TextView noteText;
    private TextView topText;
    private TextView actionText;
    private LinearLayout junkFileLayout;
    private LinearLayout bottomSubLayout;
    private LinearLayout thirdLayout;
    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;
    private RelativeLayout accessLayout;
    private Button grantAccessButton;
    private ImageView topImage;
    private boolean touchBlocked;
    private AVLoadingIndicatorView cleanActionIndicator;
    private RelativeLayout cleanActionLayout;
    private InterstitialAd interstitialAd;
    /**
     * Non-null only when the launching intent carries the "DStoJC" extra, which switches the
     * screen to automatic cleaning with no ad.
     */
    private String sourceTag;
    private static final String logTag = "JunkExpandListActivity";
    public Activity activity;
    int screenHeight;
    int screenWidth;

    /**
     * Starts the scan and, unless the screen cleans automatically, loads the ad. Within the hour
     * of the last cleanup it opens the "already cleaned" screen instead. Callers reach it only
     * once storage permission is held.
     */
    private void startScanAndLoadAd() {
        // Any non-null value selects the automatic path, including an empty string.
        sourceTag = getIntent().getStringExtra("DStoJC");
        if (sourceTag != null) {
            createScanHandler();
        } else {

            // The preferences file and key must match those in saveLastCleanDate, or the hourly
            // check would never see a saved cleanup.
            SharedPreferences sharedPreferences = getSharedPreferences("com.cynevo.studio.clean.booster.master", MODE_PRIVATE);

            // Holds the date and hour written by saveLastCleanDate, or "" if no cleanup has been
            // saved yet.
            String dateLabel = sharedPreferences.getString("cfdatelabel", "");

            if ("".equals(dateLabel)) {
                createScanHandler();
                // Only onAdClosed acts, opening the after-cleanup screen; if the ad fails to load,
                // isLoaded stays false and the clean button's delayed task goes to that screen
                // directly instead.
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.interstitial_junk_file));
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("deviceid").build();
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClosed() {
                        openAfterCleanup();
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }
                });
            } else {

                // Only date and hour are kept, so any two times within the same clock hour compare
                // equal.
                Date date = new Date();

                String dateNew = DateFormat.format("yyyy-MM-dd HH", new Date(date.getTime())).toString();


                // A cleanup at 14:05 blocks a new scan until 14:59 that day, while one at 14:59
                // blocks only until 15:00.
                if (dateLabel.equals(dateNew)) {

                    // No handler is created and no scan starts on this branch, because the screen
                    // is replaced at once.
                    openAlreadyCleaned();
                } else {
                    createScanHandler();
                    interstitialAd = new InterstitialAd(this);
                    interstitialAd.setAdUnitId(getString(R.string.interstitial_junk_file));
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                    interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdClosed() {
                            openAfterCleanup();
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }
                    });
                }
            }
        }
    }

    /**
     * CLEAR_TOP with finish removes this screen, so Back from the results screen does not return
     * to a finished scan.
     */
    private void openAfterCleanup() {
        Intent intent = new Intent(JunkExpandListActivity.this, com.cynevo.studio.clean.booster.master.activites.after_finish.AfterCC.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void openAlreadyCleaned() {
        Intent intent = new Intent(JunkExpandListActivity.this, com.cynevo.studio.clean.booster.master.activites.after_finish.Already_CC.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    /**
     * Stores the date and hour, as "yyyy-MM-dd HH", which startScanAndLoadAd compares against
     * the current ones. commit() writes synchronously, so the value is stored before the screen is
     * left.
     */
    private void saveLastCleanDate() {
        Date date = new Date();

        String dateNew = DateFormat.format("yyyy-MM-dd HH", new Date(date.getTime())).toString();

        SharedPreferences sharedPreferences = getSharedPreferences("com.cynevo.studio.clean.booster.master", MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("cfdatelabel", dateNew);

        editor.commit();


    }

    /**
     * Fills the free/total line once at start-up; Formatter.formatFileSize picks the unit and
     * locale formatting for each byte count.
     */
    private void updateStorageInfo() {
        long total = StorageUtils.getTotalBytes();
        long avail = StorageUtils.getAvailableBytes();

        String totalSize = Formatter.formatFileSize(this, total);
        String availSize = Formatter.formatFileSize(this, avail);

        spaceText.setText(availSize + " Free" + " / " + totalSize + " Total");
    }

    /**
     * Called after each of the three clean-done messages but acts only when all three have
     * arrived, in any order. Setting mChildren to null makes getChildrenCount return 0, so the
     * list collapses to empty groups.
     */
    private void refreshCleanButton() {
        if (memoryCleanDone && systemCacheCleanDone && apkCleanDone) {
            actionText.setText("Clean up");
            Log.d("junk size", SizeFormatter.formatSize(JunkExpandListActivity.this, 0));
            sizeText.setText(SizeFormatter.formatSize(JunkExpandListActivity.this, 0));
            for (JunkGroup group : junkGroups.values()) {
                group.mSize = 0;
                group.mChildren = null;
            }
            junkAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Automatic version of the clean button: it does the same work but skips the ad. The TimerTask
     * runs on the Timer's own thread 2000 ms later, and timer.cancel ends that thread after its
     * single run.
     */
    private void finishWithDelay() {
        startCleanThread();
        saveLastCleanDate();

        cleanActionIndicator.show();
        cleanActionLayout.setVisibility(View.VISIBLE);

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(JunkExpandListActivity.this, BsOptActi.class).putExtra("JCtoBSopt", "Sccess");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                timer.cancel();
            }
        }, 2000);
    }

    /**
     * Runs on each of the three scan-done messages; the first refresh shows whatever arrived so
     * far, and the block below runs only once all three flags are set.
     */
    private void onScanPhaseDone() {

        junkAdapter.notifyDataSetChanged();

        if (cacheScanDone && memoryScanDone && fileScanDone) {

            touchBlocked = false;
            findViewById(R.id.layoutHideTouch).setVisibility(View.GONE);
            for (Integer type : junkGroups.keySet()) {
                JunkGroup group = junkGroups.get(type);
                // Clearing mShowProgress makes getGroupView switch each row's flipper from the
                // spinner (child 0) to the size (child 1).
                group.mShowProgress = false;
            }

            junkAdapter.notifyDataSetChanged();
            String formattedSize = SizeFormatter.formatSize(activity, getSelectedSize());
            String sizeValue = SizeFormatter.formatSizeValue(activity, getSelectedSize());

            // last two characters hold the size unit
            String sizeUnit = formattedSize.substring(formattedSize.length() - 2);

            lastJunkSize = String.valueOf(SizeFormatter.formatSize(JunkExpandListActivity.this, getSelectedSize()));

            sizeText.setText(sizeValue);
            storageSizeText.setText(sizeUnit);

            actionText.setText("");
            noteText.setVisibility(View.VISIBLE);
            noteText.setText("Cleanup doesn't delete personal data!");

            junkFileLayout.setVisibility(View.VISIBLE);

            // File-scan messages (4130) never advance scanProgress, so the bar is forced to full
            // here rather than relying on the count reaching the maximum.
            progressBar.setProgress(maxProgress);

            // In automatic mode cleaning starts as soon as scanning ends, with no user tap.
            if (sourceTag != null) {
                finishWithDelay();
            }
        }

    }

    /**
     * Sums mSize over selected children in every group; selected children of 100 and 250 bytes
     * plus an unselected one of 50 give 350. Each group's mChildren must be non-null here, as
     * initJunkGroups makes them.
     */
    private long getSelectedSize() {
        long size = 0;
        for (JunkGroup group : junkGroups.values()) {
            for (JunkInfo child : group.mChildren) {
                if (child.mIsSelected) {
                    size += child.mSize;
                }
            }
        }

        return size;
    }

    /**
     * The no-argument Handler binds to the calling thread's looper, so this must run on the main
     * thread; it does, from onCreate or onPermissionsGranted. The handler is assigned before the
     * scan starts so the first message has a target.
     */
    private void createScanHandler() {
        scanHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    // 4097 and 4113 each add a scanner's item count to the maximum, so the bar's
                    // range grows as each scanner announces its size.
                    case 4097: {
                        maxProgress += msg.arg1;
                        progressBar.setMax(maxProgress);
                    }
                    break;
                    // Per-item update: advances the bar, names the package and recomputes the
                    // selected total over all groups on every message.
                    case 4098: {
                        JunkInfo junkInfo = (JunkInfo) msg.obj;
                        ++scanProgress;
                        progressBar.setProgress(scanProgress);

                        actionText.setText("Is scanning:" + junkInfo.mPackageName);

                        String formattedSize = SizeFormatter.formatSize(activity, getSelectedSize());
                        String sizeValue = SizeFormatter.formatSizeValue(activity, getSelectedSize());

                        String sizeUnit = formattedSize.substring(formattedSize.length() - 2);

                        sizeText.setText(sizeValue);
                        storageSizeText.setText(sizeUnit);
                    }
                    break;
                    // Marks one of the three scan phases done; 4115 and 4131 below do the same for
                    // the other two.
                    case 4099: {
                        memoryScanDone = true;
                        onScanPhaseDone();
                    }
                    break;
                    case 4113: {
                        maxProgress += msg.arg1;
                        progressBar.setMax(maxProgress);
                    }
                    break;
                    case 4114: {
                        JunkInfo junkInfo = (JunkInfo) msg.obj;
                        ++scanProgress;
                        progressBar.setProgress(scanProgress);
                        actionText.setText("Is scanning:" + junkInfo.mPackageName);

                        String formattedSize = SizeFormatter.formatSize(activity, getSelectedSize());
                        String sizeValue = SizeFormatter.formatSizeValue(activity, getSelectedSize());

                        String sizeUnit = formattedSize.substring(formattedSize.length() - 2);

                        sizeText.setText(sizeValue);
                        storageSizeText.setText(sizeUnit);
                    }
                    break;
                    case 4115: {
                        cacheScanDone = true;
                        onScanPhaseDone();
                    }
                    break;
                    // Unlike 4098 and 4114, this per-item case shows a path and does not advance
                    // the progress bar.
                    case 4130: {
                        JunkInfo junkInfo = (JunkInfo) msg.obj;
                        actionText.setText("Is scanning:" + junkInfo.mPath);

                        String formattedSize = SizeFormatter.formatSize(activity, getSelectedSize());
                        String sizeValue = SizeFormatter.formatSizeValue(activity, getSelectedSize());

                        String sizeUnit = formattedSize.substring(formattedSize.length() - 2);
                        Log.d("fojfjffjf", formattedSize + " " + sizeUnit);
                        sizeText.setText(sizeValue);
                        storageSizeText.setText(sizeUnit);
                    }
                    break;
                    case 4131: {
                        fileScanDone = true;
                        onScanPhaseDone();
                    }
                    break;
                    // The optional "hanged" boolean in the message data triggers an error toast;
                    // the flag is still set so the reset can complete.
                    case 4352: {
                        systemCacheCleanDone = true;
                        refreshCleanButton();
                        Bundle data = msg.getData();
                        if (data != null) {
                            boolean hanged = data.getBoolean("hanged", false);
                            if (hanged) {
                                Toast.makeText(JunkExpandListActivity.this, "Clean up the system cache exception！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                    case 4353: {
                        memoryCleanDone = true;
                        refreshCleanButton();
                    }
                    break;
                    case 4354: {
                        apkCleanDone = true;
                        refreshCleanButton();
                    }
                    break;
                }
            }
        };
        // The scanner gets the activity as context, this handler for reports and junkGroups as the
        // structure it fills.
        JunkScanner.getInstance().setContext(activity).setHandler(scanHandler).scan(junkGroups);
    }

    /**
     * Builds the five groups under keys 0 to 4 with empty child lists; insertion order does not
     * matter since lookups are by key. getGroupView's icons and startCleanThread's key lookups (0
     * for processes; 2, 4 and 3 for files) depend on these exact keys. It runs before the scan, so
     * the scanner and adapter always find all five groups.
     */
    private void initJunkGroups() {
        touchBlocked = false;
        memoryScanDone = false;
        systemCacheCleanDone = false;

        cacheScanDone = false;
        memoryCleanDone = false;

        junkGroups = new HashMap<>();

        JunkGroup junkGroup = new JunkGroup();
        junkGroup.mName = getString(R.string.Cache_junk);
        junkGroup.mChildren = new ArrayList<>();
        junkGroups.put(3, junkGroup);

        junkGroup = new JunkGroup();
        junkGroup.mName = getString(R.string.ad_junk);
        junkGroup.mChildren = new ArrayList<>();
        junkGroups.put(4, junkGroup);

        junkGroup = new JunkGroup();
        junkGroup.mName = getString(R.string.system_cache);
        junkGroup.mChildren = new ArrayList<>();
        junkGroups.put(1, junkGroup);

        junkGroup = new JunkGroup();
        junkGroup.mName = getString(R.string.free_up_memory);
        junkGroup.mChildren = new ArrayList<>();
        junkGroups.put(0, junkGroup);

        junkGroup = new JunkGroup();
        junkGroup.mName = getString(R.string.Absoleut_apks);
        junkGroup.mChildren = new ArrayList<>();
        junkGroups.put(2, junkGroup);

    }

    /**
     * Worker thread in fixed order: stop background processes from group 0 (except packages whose
     * name contains "launcher"), post 4353, clean the system cache, then delete the files from
     * groups 2, 4 and 3. Group 1 has no files here; its work is the cleanSystemCache call.
     * scanHandler is passed to both SizeFormatter calls so they can report back to the main
     * thread.
     */
    private void startCleanThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<JunkInfo> childrenMemory = junkGroups.get(0).mChildren;

                for (JunkInfo junkInfo : childrenMemory) {
                    if (!junkInfo.mPackageName.contains("launcher")) {
                        SizeFormatter.killBackgroundProcess(junkInfo.mPackageName);
                    }
                }

                scanHandler.obtainMessage(4353).sendToTarget();

                SizeFormatter.cleanSystemCache(scanHandler);

                ArrayList<JunkInfo> children = new ArrayList<JunkInfo>();

                children.addAll(junkGroups.get(2).mChildren);
                children.addAll(junkGroups.get(4).mChildren);
                children.addAll(junkGroups.get(3).mChildren);

                SizeFormatter.cleanJunkFiles(children, scanHandler);
            }
        }).start();
    }

    /**
     * Stored in the row's tag so getGroupView can rebind a recycled group row without repeating
     * findViewById.
     */
    public static class GroupViewHolder {
        public TextView nameText;
        public ImageView checkIcon;
        public TextView sizeText;
        public ViewFlipper flipper;
        public ImageView iconImage;
        public AVLoadingIndicatorView loadingIndicator;
    }

    /**
     * Built anew on every getChildView call and never stored, since child rows are always freshly
     * inflated.
     */
    public static class ChildViewHolder {
        public TextView typeText;
        public TextView sizeText;
        public ImageView iconImage;
        public CheckBox checkBox;
    }


    /**
     * Order matters: views are bound, junkGroups is built and the adapter is attached before the
     * permission check, because the scan that check may start calls
     * junkAdapter.notifyDataSetChanged from its first message.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_expand_list);
        // Kept as the Context for the adapter, the scanner and SizeFormatter calls.
        activity = this;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        getSupportActionBar().hide();

        progressBar = (ProgressBar) findViewById(R.id.pb);
        // This 100 is temporary: the first 4097 or 4113 message replaces it with maxProgress,
        // which starts at 0.
        progressBar.setMax(100);

        backImage = (ImageView) findViewById(R.id.back);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cleanActionIndicator = (AVLoadingIndicatorView) findViewById(R.id.avlJunkCleanAction);
        cleanActionLayout = (RelativeLayout) findViewById(R.id.rlJunkCleanAction);

        topLayout = (RelativeLayout) findViewById(R.id.rel_top);
        bottomLayout = (RelativeLayout) findViewById(R.id.rel_bottom);
        accessLayout = (RelativeLayout) findViewById(R.id.rel_btn_access);

        sizeText = (TextView) findViewById(R.id.bottom_text1);
        storageSizeText = (TextView) findViewById(R.id.storage_size);

        bottomSubLayout = (LinearLayout) findViewById(R.id.bottom_text2);
        spaceText = (TextView) findViewById(R.id.bottom_text3);
        actionText = (TextView) findViewById(R.id.bottom_text4);
        noteText = (TextView) findViewById(R.id.bottom_text5);

        topImage = (ImageView) findViewById(R.id.top_im1);

        junkFileLayout = (LinearLayout) findViewById(R.id.lnJunkFile);

        topText = (TextView) findViewById(R.id.top_text1);
        thirdLayout = (LinearLayout) findViewById(R.id.lin3);

        new LinearLayoutManager(this);

        ExpandableListView junkListView = (ExpandableListView) findViewById(R.id.junk_list);
        // Null indicators remove the default expand arrows from both group and child rows.
        junkListView.setGroupIndicator(null);
        junkListView.setChildIndicator(null);
        junkListView.setDividerHeight(1);

        // Start-up layout: progress and size area visible, while the note and the clean button
        // (junkFileLayout) stay hidden until onScanPhaseDone reveals them.
        sizeText.setVisibility(View.VISIBLE);
        bottomSubLayout.setVisibility(View.VISIBLE);
        spaceText.setVisibility(View.VISIBLE);
        actionText.setVisibility(View.VISIBLE);
        noteText.setVisibility(View.GONE);

        junkFileLayout.setVisibility(View.GONE);

        topImage.setVisibility(View.GONE);
        topText.setVisibility(View.GONE);
        thirdLayout.setVisibility(View.GONE);

        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        accessLayout.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);


        grantAccessButton = (Button) findViewById(R.id.btn_grant_access);
        // Switches to the same layout the scan shows on completion, including the clean button,
        // with the top and access areas hidden.
        grantAccessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sizeText.setVisibility(View.VISIBLE);
                bottomSubLayout.setVisibility(View.VISIBLE);
                spaceText.setVisibility(View.VISIBLE);
                actionText.setVisibility(View.VISIBLE);
                noteText.setVisibility(View.VISIBLE);

                junkFileLayout.setVisibility(View.VISIBLE);

                topImage.setVisibility(View.GONE);
                topText.setVisibility(View.GONE);
                thirdLayout.setVisibility(View.GONE);

                topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                accessLayout.setVisibility(View.GONE);

                progressBar.setVisibility(View.VISIBLE);
            }
        });

        initJunkGroups();
        updateStorageInfo();


        // Rows in group 2, nested rows and path-bearing rows only toast their path. A top-level
        // row elsewhere toggles the nested rows right after it: for children [A, a1, a2, B] where
        // a1 and a2 are nested, tapping A flips a1 and a2 and stops at B. Returning false leaves
        // the list's default click handling in place.
        junkListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                JunkInfo junkInfo = (JunkInfo) junkAdapter.getChild(groupPosition, childPosition);
                if (groupPosition == 2 || junkInfo.mIsChild ||
                        (groupPosition == 5 && !junkInfo.mIsChild && junkInfo.mPath != null)) {
                    if (junkInfo.mPath != null) {
                        Toast.makeText(activity, junkInfo.mPath, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // toggle visibility of the nested entries that follow this item
                    int c = junkAdapter.getChildrenCount(groupPosition);
                    for (int i = childPosition + 1; i < c; ++i) {
                        JunkInfo childInfo = (JunkInfo) junkAdapter.getChild(groupPosition, i);
                        if (!childInfo.mIsChild) {
                            break;
                        }

                        childInfo.mIsVisible = !childInfo.mIsVisible;
                    }

                    junkAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });
        // Positions map straight to junkGroups keys, which holds while the keys stay 0..4.
        junkAdapter = new BaseExpandableListAdapter() {
            @Override
            public int getGroupCount() {
                return junkGroups.size();
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                // mChildren becomes null after refreshCleanButton, so the count falls back to 0
                // instead of failing.
                if (junkGroups.get(groupPosition).mChildren != null) {
                    return junkGroups.get(groupPosition).mChildren.size();
                } else {
                    return 0;
                }

            }

            @Override
            public Object getGroup(int groupPosition) {
                return junkGroups.get(groupPosition);
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                // No null check: the list asks for children only when getChildrenCount is above 0.
                return junkGroups.get(groupPosition).mChildren.get(childPosition);
            }

            @Override
            public long getGroupId(int groupPosition) {
                // Constant ids with hasStableIds false make the list rely on positions, not ids.
                return 0;
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return 0;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

                final JunkInfo junkInfo = junkGroups.get(groupPosition).mChildren.get(childPosition);
                View view = null;

                    if (junkInfo.mIsChild) {
                        view = LayoutInflater.from(activity).inflate(R.layout.junk_level2_item_list, null);

                    } else {
                        view = LayoutInflater.from(activity).inflate(R.layout.junk_level1_item_list, null);
                    }

                ChildViewHolder holder = new ChildViewHolder();

                holder.typeText = (TextView) view.findViewById(R.id.junk_type);
                holder.sizeText = (TextView) view.findViewById(R.id.junk_size);
                holder.iconImage = (ImageView) view.findViewById(R.id.junk_icon);
                holder.checkBox = (CheckBox) view.findViewById(R.id.child_check_toggle);

                holder.typeText.setText(junkInfo.name);
                holder.sizeText.setText(SizeFormatter.formatSize(activity, junkInfo.mSize));

                // When no installed app matches mPackageName, the icon stays as inflated.
                try {
                    holder.iconImage.setImageDrawable(activity.getPackageManager().getApplicationIcon(junkInfo.mPackageName));
                } catch (PackageManager.NameNotFoundException e) {}

                // The checkbox may be missing from a layout. The old listener is detached before
                // setChecked so restoring state cannot fire it and overwrite the model; any change
                // to a child then clears its group's flag, so the group icon shows unselected.
                if (holder.checkBox != null) {
                    holder.checkBox.setOnCheckedChangeListener(null);
                    holder.checkBox.setChecked(junkInfo.mIsSelected);
                    holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            junkInfo.mIsSelected = isChecked;
                            junkGroups.get(groupPosition).mIsSelected = false;
                            notifyDataSetChanged();
                        }
                    });
                }
                return view;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;
            }

            @Override
            public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                GroupViewHolder holder;

                    if (convertView == null) {
                        convertView = LayoutInflater.from(activity).inflate(R.layout.junk_group_list_item, null);
                        holder = new GroupViewHolder();
                        holder.loadingIndicator = (AVLoadingIndicatorView) convertView.findViewById(R.id.avloading);
                        holder.flipper = (ViewFlipper) convertView.findViewById(R.id.viewFlipper);
                        holder.nameText = (TextView) convertView.findViewById(R.id.package_name);
                        holder.sizeText = (TextView) convertView.findViewById(R.id.package_size);
                        holder.checkIcon = (ImageView) convertView.findViewById(R.id.package_check);
                        holder.iconImage = (ImageView) convertView.findViewById(R.id.package_icon);
                        convertView.setTag(holder);
                    } else {
                        holder = (GroupViewHolder) convertView.getTag();
                    }
                // Set on every bind, as a recycled row may have shown another group.
                if (groupPosition == 0) {
                    holder.iconImage.setImageResource(R.drawable.junk_free_memory);
                } else if (groupPosition == 1) {
                    holder.iconImage.setImageResource(R.drawable.junk_system_cache);
                } else if (groupPosition == 2) {
                    holder.iconImage.setImageResource(R.drawable.junk_apks);
                } else if (groupPosition == 3) {
                    holder.iconImage.setImageResource(R.drawable.junk_cleaner);
                } else if (groupPosition == 4) {
                    holder.iconImage.setImageResource(R.drawable.junk_ad);
                }


                // The spinner runs on each bind, but only shows while mShowProgress keeps the
                // flipper on child 0.
                holder.loadingIndicator.show();
                final JunkGroup group = junkGroups.get(groupPosition);
                holder.nameText.setText(group.mName);
                if (group.mShowProgress) {
                    holder.flipper.setDisplayedChild(0);
                } else {
                    holder.flipper.setDisplayedChild(1);
                }
                holder.sizeText.setText(group.getSize(activity));

                // Sets the group and every child to the opposite of the group's current flag, then
                // recomputes the total; tapping a selected group deselects all its children and
                // drops their sizes from the total.
                holder.checkIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        noteText.setVisibility(View.VISIBLE);
                        boolean checked = !group.mIsSelected;
                        group.mIsSelected = checked;
                        for (JunkInfo info : group.mChildren) {
                            info.mIsSelected = checked;
                        }

                        String formattedSize = SizeFormatter.formatSize(activity, getSelectedSize());
                        String sizeValue = SizeFormatter.formatSizeValue(activity, getSelectedSize());

                        String sizeUnit = formattedSize.substring(formattedSize.length() - 2);

                        sizeText.setText(sizeValue);
                        storageSizeText.setText(sizeUnit);

                        actionText.setText("");
                        noteText.setText("Cleanup doesn't delete personal data!");


                        notifyDataSetChanged();

                    }
                });
                // Drives the icon's selected drawable state from the group flag on each bind.
                holder.checkIcon.setSelected(group.mIsSelected);

                return convertView;
            }
        };
        junkListView.setAdapter(junkAdapter);

        // Starts the clean thread, saves the hour, shows the working overlay and waits 2000 ms. It
        // then shows the ad if it loaded, whose close listener opens the results screen, or opens
        // that screen directly. This Handler is created on the main thread, so the delayed task
        // runs there.
        junkFileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startCleanThread();
                saveLastCleanDate();

                cleanActionIndicator.show();
                cleanActionLayout.setVisibility(View.VISIBLE);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            Intent intent = new Intent(JunkExpandListActivity.this, com.cynevo.studio.clean.booster.master.activites.after_finish.AfterCC.class).putExtra("JCtoBSopt", "Sccess");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, 2000);
            }
        });

        // Request code 124 comes back through onRequestPermissionsResult, which EasyPermissions
        // turns into the granted or denied callback.
        String[] perm = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (EasyPermissions.hasPermissions(this, perm)) {
            startScanAndLoadAd();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage), 124, perm);
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        startScanAndLoadAd();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(logTag, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        finish();
        EasyPermissions.somePermissionPermanentlyDenied(this, perms);
    }
}
