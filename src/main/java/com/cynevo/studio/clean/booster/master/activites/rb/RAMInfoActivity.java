/*
 * Lists running-process entries found by a background ScanTask in a one-group expandable list and
 * lets the user check them before moving on to the cleaning screen. onCreate builds the views, the
 * message Handler, the single group under key 0 and the adapter, then starts the scan. The scan
 * callbacks only append results to group 0 and post the codes 4113, 4114 and 4115, and the Handler
 * turns those codes into label updates on the main thread. The checkbox listeners in the adapter
 * keep checkedSize and selectedTotal in step and rewrite the "Selected" text. The
 * clean button starts a worker thread that passes each child's checked flag to SizeFormatter, then
 * opens RBProActi and finishes this activity.
 */
package com.cynevo.studio.clean.booster.master.activites.rb;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.callback.scan.ScanListener;
import com.cynevo.studio.clean.booster.master.task.ScanTask;
import com.cynevo.studio.clean.booster.master.util.AppContextHolder;
import com.cynevo.studio.clean.booster.master.util.SizeFormatter;
import com.cynevo.studio.clean.booster.master.model.JunkGroup;
import com.cynevo.studio.clean.booster.master.model.JunkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RAMInfoActivity extends AppCompatActivity {



    public TextView totalSize;
    public TextView progressMsg;
    /**
     * Last figure shown after "Selected:". Every checkbox change recomputes it as checkedSize plus
     * getCheckedSize().
     */
    long selectedTotal;
    /**
     * Running adjustment from child checkboxes in group 0. Checking a child adds its mSize,
     * unchecking subtracts it, and a group checkbox change resets it to 0. Example: the group is
     * checked with mSize 300 and a child of 50 is unchecked, giving -50 and a selected total of
     * 250.
     */
    long checkedSize;

    Animation scale;
ImageView backButton;
    SharedPreferences prefs;


    /**
     * Keeps the group row's inner views in the row's tag, so a recycled convertView skips the
     * findViewById calls.
     */
    public static class GroupViewHolder {
        public TextView nameText;
        public ImageView icon;
        public TextView sizeText;
        public CheckBox checkBox;

    }

    /**
     * Filled fresh for every child row. getChildView never reuses convertView, so this holder is
     * not stored in a tag.
     */
    public static class ChildViewHolder {
        public TextView nameText;
        public ImageView icon;
        public TextView sizeText;
        public CheckBox checkBox;

    }

    /**
     * Created in onCreate on the main thread, so the scan and clean callbacks reach the UI only
     * through the messages they post here.
     */
    private Handler handler;

    private BaseExpandableListAdapter adapter;

    private Button cleanButton;

    /**
     * Only key 0 is ever put, so getGroupCount is 1 and a group position maps straight to a key.
     */
    private HashMap<Integer, JunkGroup> groups = null;
    private boolean cleanDone = false;
    private boolean scanStarted = false;
    LinearLayout cacheLayout;

    /**
     * Runs on message 4115, after onScanFinished has already added the scan results into group 0's
     * mSize. It shows that size as both the total and the selection, and it reveals the clean
     * button with the float animation.
     */
    private void refreshSelection() {
        cleanButton.startAnimation(scale);
        adapter.notifyDataSetChanged();
        JunkGroup group = groups.get(0);

       totalSize.setText(SizeFormatter.formatSize(RAMInfoActivity.this, group.mSize));
        progressMsg.setText("Selected: " + SizeFormatter.formatSize(RAMInfoActivity.this, group.mSize));
        cleanButton.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing unless cleanDone is set. It zeroes every group size and sets the children to
     * null, and getChildrenCount then reports 0, so the list empties.
     */
    private void resetAfterClean() {
        if (cleanDone) {
            progressMsg.setText("Process Cleanup completed");
            totalSize.setText(SizeFormatter.formatSize(RAMInfoActivity.this, 0));
            for (JunkGroup group : groups.values()) {
                group.mSize = 0;
                group.mChildren = null;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * onScanStarted posts 4113, and the Handler ignores it. onProgress posts 4114 carrying the
     * JunkInfo. onScanFinished changes group 0 directly and then posts 4115.
     */
    private void startScan() {
        new ScanTask(new ScanListener() {
            @Override
            public void onScanStarted(int count) {
                handler.obtainMessage(4113).sendToTarget();
            }

            @Override
            public void onProgress(JunkInfo info) {
                Message msg = handler.obtainMessage(4114);
                msg.obj = info;
                msg.sendToTarget();
            }

            @Override
            public void onScanFinished(ArrayList<JunkInfo> data) {
                JunkGroup group = groups.get(0);
                // The children and the size are updated before 4115 is posted, so refreshSelection
                // reads final totals. Example: results of 10, 20 and 30 add 60 to mSize.
                group.mChildren.addAll(data);
                for (JunkInfo child : data) {
                    group.mSize += child.mSize;
                }
                handler.obtainMessage(4115).sendToTarget();
            }

        }).execute();
    }

    /**
     * Adds the mSize of each checked group. Child flags play no part here. With one group the
     * result is group 0's size or 0.
     */
    private long getCheckedSize() {
        long size = 0;
        for (JunkGroup g : groups.values()) {
            if (g.mChecked) {
                size += g.mSize;
            }
        }
        return size;
    }


    /**
     * Runs on a new thread. It passes every child's package name and checked flag to
     * SizeFormatter.setPackageChecked and then posts 4352, also when the group box is unchecked
     * and single children are checked.
     */
    private void cleanCheckedPackages() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                List<JunkInfo> processChildren = groups.get(0).mChildren;
                for ( JunkInfo junkInfo : processChildren) {
                    SizeFormatter.setPackageChecked(junkInfo.mPackageName, junkInfo.mChecked);
                }
                handler.obtainMessage(4352).sendToTarget();

            }
        }).start();
    }

    /**
     * Must run before the adapter is built and before startScan, because both read groups.get(0).
     * The children list starts empty rather than null because onScanFinished calls addAll on it.
     */
    private void initGroups() {
        scanStarted = false;
        cleanDone = false;
        groups = new HashMap<Integer, JunkGroup>();

        JunkGroup group = new JunkGroup();
        group.mName = AppContextHolder.getString(R.string.process_clean);
        group.mChildren = new ArrayList<JunkInfo>();
        groups.put(0, group);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raminfo);


        prefs=getSharedPreferences("CoolerPrefs",MODE_PRIVATE);

        /**........Back Button...........**/

        backButton=(ImageView)findViewById(R.id.imgBack);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        /**........Float Button...........**/

        scale = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.float_button_anim);

        // Assigned before initGroups, which calls AppContextHolder.getString for the group name.
        AppContextHolder.appContext = getApplicationContext();
        selectedTotal = 0;
        totalSize = (TextView) findViewById(R.id.total_size);
        progressMsg = (TextView) findViewById(R.id.progress_msg);
        cleanButton = (Button) findViewById(R.id.do_junk_clean);
        cacheLayout = (LinearLayout) findViewById(R.id.cachee);
        cacheLayout.setVisibility(View.VISIBLE);

        // Message codes: 4114 means one entry is being scanned, 4113 means progress, 4115 means
        // the scan is complete, and 4352 means cleaning is complete.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    // a package is being scanned
                    case 4114:
                        JunkInfo info = (JunkInfo) msg.obj;
                        progressMsg.setText("Scanning: " + info.mPackageName);
                        // mSize grows only in onScanFinished, so while 4114 messages arrive this
                        // shows the group's size as it stood before the current scan's results.
                        totalSize.setText(SizeFormatter.formatSize(RAMInfoActivity.this, getCheckedSize()));
                        break;

                    // scan progress
                    case 4113:

                        break;

                    // scan finished
                    case 4115:
                        refreshSelection();
                        break;

                    // clean finished
                    case 4352:
                        // Set first because resetAfterClean returns early without it.
                        cleanDone = true;
                        resetAfterClean();
                        break;
                }
            }
        };
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() follows at once, so the worker thread and any 4352 message it posts may
                // run after this activity is finishing.
                cleanCheckedPackages();
                startActivity(new Intent(RAMInfoActivity.this,RBProActi.class));
                finish();
            }
        });
        initGroups();


        // Final so that the child-click listener can reset its indicator.
        final ExpandableListView junkList = (ExpandableListView) findViewById(R.id.junk_list);

        junkList.setChildIndicator(null);
        junkList.setGroupIndicator(null);

        // Rows that are children or carry a path show that path in a toast and stop there. Any
        // other row toggles mIsVisible on the run of mIsChild rows after it. Example: for the rows
        // [A, a1, a2, B], clicking A flips a1 and a2 and stops at B. Returning false keeps the
        // list's default click handling.
        junkList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                JunkInfo info = (JunkInfo) adapter.getChild(groupPosition, childPosition);

                if ((info.mIsChild) || (!info.mIsChild && info.mPath != null)) {
                    if (info.mPath != null) {
                        Toast.makeText(RAMInfoActivity.this, info.mPath, Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }

                int count = adapter.getChildrenCount(groupPosition);
                for (int i = (childPosition + 1); i < count; i++) {
                    JunkInfo item = (JunkInfo) adapter.getChild(groupPosition, i);
                    if (!item.mIsChild) {
                        break;
                    }

                    item.mIsVisible = !item.mIsVisible;
                    junkList.setChildIndicator(null);
                }

                adapter.notifyDataSetChanged();

                return false;
            }
        });

        adapter = new BaseExpandableListAdapter() {

            @Override
            public Object getGroup(int groupPosition) {
                return groups.get(groupPosition);
            }

            @Override
            public int getGroupCount() {
                return groups.size();
            }

            @Override
            public long getGroupId(int groupPosition) {
                // Every group and child id is 0, which is why hasStableIds reports false.
                return 0;
            }

            @Override
            public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                                     ViewGroup parent) {
                GroupViewHolder holder = null;
                View view = convertView;

                // A row is inflated and given a holder only when no recycled view is passed in.
                // Otherwise the holder comes back from the tag.
                if (convertView == null) {

                    view = LayoutInflater.from(RAMInfoActivity.this).inflate(R.layout.cpu_info_group_null, null);
                    holder = new GroupViewHolder();

                    holder.icon=(ImageView)view.findViewById(R.id.icon_group_id);
                    holder.nameText = (TextView) view.findViewById(R.id.package_name);
                    holder.sizeText = (TextView) view.findViewById(R.id.package_size);
                    holder.checkBox = (CheckBox) view.findViewById(R.id.mcb_cat);
                    view.setTag(holder);
                }
                else {
                    holder = (GroupViewHolder) view.getTag();
                }

                final JunkGroup group = groups.get(groupPosition);

                holder.nameText.setText(group.mName);
                holder.checkBox.setChecked(group.mChecked);
                holder.sizeText.setText(SizeFormatter.formatSize(RAMInfoActivity.this, group.mSize));
                holder.icon.setImageDrawable(group.img);

                // A new listener is attached on every bind and captures this binding's group and
                // position.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // Group 0's checkbox sets every child's flag to the same state and resets
                        // checkedSize. The selection then equals the group's mSize when checked,
                        // or 0 when unchecked.
                        if (groupPosition == 0) {
                          Iterator<JunkInfo> items = groups.get(0).mChildren.iterator();

                            while(items.hasNext()) {
                                JunkInfo item = items.next();
                                item.mChecked = isChecked;
                                checkedSize = 0;
                            }
                        }
                        group.mChecked = isChecked;
                        // Invalidating rebinds the child rows, so their checkboxes show the new
                        // flags.
                        adapter.notifyDataSetInvalidated();
                        long total = getCheckedSize();
                        // Both branches compute and show the same value.
                        if(isChecked){
                            selectedTotal = checkedSize + total;
                            progressMsg.setText("Selected: " + SizeFormatter.formatSize(getApplicationContext(), selectedTotal));
                        }else {
                            selectedTotal = checkedSize + total;
                            progressMsg.setText("Selected: " + SizeFormatter.formatSize(getApplicationContext(), selectedTotal));
                        }

                    }

                });


                return view;
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                return groups.get(groupPosition).mChildren.get(childPosition);
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return 0;
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                if (groups.get(groupPosition).mChildren != null) {
                    return groups.get(groupPosition).mChildren.size();
                }else
                    return 0;
            }

            @Override
            public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild,
                                     View convertView, ViewGroup parent) {
                ChildViewHolder holder=null;
                View mView = null;
                final JunkInfo info = groups.get(groupPosition).mChildren.get(childPosition);
                // A hidden entry gets an empty group-layout view instead of the item layout, which
                // collapses it under its header.
                if (!info.mIsVisible) {

                    return  LayoutInflater.from(RAMInfoActivity.this).inflate(R.layout.cpu_info_group_null, null);

                }

                // A new view is inflated on every call, whether or not convertView is available.
                mView = LayoutInflater.from(RAMInfoActivity.this)
                        .inflate(R.layout.cpu_info_level1_item_list1, null);
                holder=new ChildViewHolder();
                holder.nameText = (TextView) mView.findViewById(R.id.junk_type);
                holder.sizeText = (TextView) mView.findViewById(R.id.junk_size);
                holder.checkBox = (CheckBox) mView.findViewById(R.id.mchecked);
                holder.icon = (ImageView) mView.findViewById(R.id.icon_id);

                holder.nameText.setText(info.name);
                holder.sizeText.setText(SizeFormatter.formatSize(RAMInfoActivity.this, info.mSize));
                holder.checkBox.setChecked(info.mChecked);
                holder.icon.setImageDrawable(info.img);
                Drawable icon = null;

                // info.img stays on screen unless PackageManager knows the package. In that case
                // the installed app icon replaces it. An unknown package only prints a stack
                // trace.
                try {
                    icon = getApplicationContext().getPackageManager().getApplicationIcon(info.mPackageName);
                    holder.icon.setImageDrawable(icon);
                } catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                }

                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        info.mChecked = isChecked;

                        // Only group 0 adjusts checkedSize. Example: the group is checked with
                        // mSize 500, and unchecking a 120 child shows 380. Checking it again
                        // returns to 0 and shows 500.
                        if (groupPosition == 0) {

                            if (!info.mChecked) {
                                checkedSize -= info.mSize;

                            }else {
                                checkedSize += info.mSize;
                            }
                        }

                        adapter.notifyDataSetInvalidated();
                        long total = getCheckedSize();
                        if(isChecked){
                            selectedTotal = checkedSize + total;
                            progressMsg.setText("Selected: " + SizeFormatter.formatSize(getApplicationContext(), selectedTotal));
                        }else {
                            selectedTotal = checkedSize + total;
                            progressMsg.setText("Selected: " + SizeFormatter.formatSize(getApplicationContext(), selectedTotal));
                        }

                    }

                });
                return mView;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                // Must return true so that onChildClick is delivered for child rows.
                return true;
            }

        };

        junkList.setAdapter(adapter);
        // Expanded at once so that scan results appear without a tap.
        junkList.expandGroup(0);

        // initGroups has just cleared scanStarted, so in onCreate the scan always starts, and the
        // flag records that it did.
        if (!scanStarted) {
            scanStarted = true;
            startScan();
        }

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item routes through onBackPressed, then falls through to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
