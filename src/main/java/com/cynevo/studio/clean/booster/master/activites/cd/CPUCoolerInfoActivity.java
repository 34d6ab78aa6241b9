/*
 * Shows a CPU temperature screen with a list of scanned packages that the user can tick and then
 * clean. onCreate reads the stored unit, reads and displays the temperature, then builds the
 * handler, the single list group and the adapter, and finally starts the scan. Scan callbacks and
 * the clean worker post message codes to the handler, which updates the views on the UI thread.
 * Checkbox listeners keep checkedSize, selectedSize and the group flag in step so the "Selected:"
 * text matches the ticks.
 */
package com.cynevo.studio.clean.booster.master.activites.cd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.callback.scan.ScanListener;
import com.cynevo.studio.clean.booster.master.task.ScanTask;
import com.cynevo.studio.clean.booster.master.util.SizeFormatter;
import com.cynevo.studio.clean.booster.master.util.AppContextHolder;
import com.cynevo.studio.clean.booster.master.model.JunkGroup;
import com.cynevo.studio.clean.booster.master.model.JunkInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Scanner;

public class CPUCoolerInfoActivity extends AppCompatActivity {

    ImageView backButton;

    Animation floatAnim;
    SharedPreferences coolerPrefs;
    SharedPreferences lastCoolPrefs;
    String lastTime;
    String unit;
    /**
     * Displayed temperature in the chosen unit, after the Fahrenheit conversion if any;
     * updateTempDisplay picks its colour and wording from this value.
     */
    float tempValue = 0;
    /**
     * Temperature in Celsius after scaling the raw reading and subtracting the random offset,
     * before any unit conversion.
     */
    float temperature;
    public TextView tempText, tempDescText, totalSizeText;
    public TextView progressText;
    LinearLayout cacheLayout;
    RelativeLayout scanningLayout;

    ImageView scanImage;

    private Button cleanButton;
    /**
     * Running total of sizes of group 0 children ticked one by one; a child tick adds its size, an
     * untick subtracts it, and a group tick resets it to 0.
     */
    long checkedSize;
    private boolean cleanDone = false;
    /**
     * checkedSize plus the sizes of all checked groups; this is the figure shown after
     * "Selected:".
     */
    long selectedSize;
    private Handler handler;
    private BaseExpandableListAdapter adapter;
    private boolean scanStarted = false;
    /**
     * Holds one group under key 0, so list positions and map keys match; getGroupCount, getChild
     * and expandGroup(0) all rely on that key existing.
     */
    private HashMap<Integer, JunkGroup> groups = null;

    boolean notificationEnabled = true;

    /**
     * Row views cached through the view tag so a recycled group row skips the findViewById calls.
     */
    public static class GroupViewHolder {
        public ImageView icon;
        public TextView name, size;
        public CheckBox checkBox;
    }
    /**
     * Used only for visible child rows; each child row is inflated fresh, so the holder is never
     * stored in a tag.
     */
    public static class ChildViewHolder {
        public ImageView icon;
        public TextView name, size;
        public CheckBox checkBox;
    }


    /**
     * Reads the first line of the thermal zone file and turns it into a displayed value; any
     * failure, such as a missing file, unparsable text or a null unit, falls to the catch and
     * shows the unknown string.
     */
    private void readTemperature(){
        try{
            Scanner reader = new Scanner(new File("sys/devices/virtual/thermal/thermal_zone0/temp"));
            String newTemp = reader.nextLine();
            reader.close();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            String currentDateandTime = sdf.format(new Date());

            // "Time" is read as a yyyyMMddHHmm number; the default "100" makes the difference
            // huge, so the reading is not reduced.
            lastTime = coolerPrefs.getString("Time","100");

            // This is a difference of two yyyyMMddHHmm numbers, not a real minute count, so it is
            // only minutes when both times fall in the same hour.
            long timeDiff = Long.parseLong(currentDateandTime)-Long.parseLong(lastTime);

            // If the difference is below 2 the raw reading is cut by 10%, e.g. 45000 becomes
            // 40500.
            if(timeDiff<2)
                temperature = Float.parseFloat(newTemp)-(0.1f*Float.parseFloat(newTemp));
            else
                temperature = Float.parseFloat(newTemp);

            // Scales the raw value: 40500 becomes 40.5, 150000 becomes 6.0 through the 25000
            // divisor, and values below 1000, such as 45, stay as they are.
            if(temperature/1000 >= 1) {
                if(temperature/1000 >= 100){
                    temperature /= 25000;
                }
                else{
                    temperature /= 1000;
                }
            }

            Random rn = new Random();
            // nextFloat is in [0,1), so this subtracts up to one degree, e.g. 40.5 may become
            // 40.1.
            float randomNum = rn.nextFloat()*(-1);
            temperature = temperature + randomNum;

            // unit must already be set by loadSettings; with "F", 40.1 becomes 104.18 and is shown
            // as 104.2°F.
            if(unit.equals("F")) {
                tempValue = (temperature * 9.0f / 5.0f) + 32;
                tempText.setText(String.format("%.1f",tempValue)+"\u00B0F");
                updateTempDisplay();
            }
            else {
                tempValue = temperature;
                tempText.setText(String.format("%.1f",tempValue)+"\u00B0C");
                updateTempDisplay();
            }
        }

        catch (Exception e){
            tempText.setText(getString(R.string.unknown));
        }
    }

    /**
     * Passes each child's checked flag on, also when the group box is unchecked and single
     * children are checked. It posts 4352 from the worker thread, and the handler made in onCreate
     * delivers it on the UI thread.
     */
    private void startCleanThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Throws if onCleanDone has already set mChildren to null, because this loop has
                // no null guard.
                for (JunkInfo child : groups.get(0).mChildren) {
                    SizeFormatter.setPackageChecked(child.mPackageName, child.mChecked);
                }
                // clean finished
                Message msg = handler.obtainMessage(4352);
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * Must run before the adapter and expandGroup(0) are used, since both read group 0 from this
     * map.
     */
    private void initGroups() {
        scanStarted = false;
        cleanDone = false;
        groups = new HashMap<>();

        JunkGroup g = new JunkGroup();
        g.mName =AppContextHolder.getString(R.string.process_clean);
        g.mChildren = new ArrayList<>();
        groups.put(0, g);
    }

    /**
     * Runs on 4115, after onScanFinished has added every child and summed its size into g.mSize,
     * so the total shown is complete; both texts show the full group size whatever is ticked.
     */
    private void showScanResult(){
        cleanButton.startAnimation(floatAnim);
        adapter.notifyDataSetChanged();
        JunkGroup g = groups.get(0);
        totalSizeText.setText(SizeFormatter.formatSize(this,g.mSize));
        progressText.setText("Selected: "+SizeFormatter.formatSize(this,g.mSize));
        cleanButton.setVisibility(View.VISIBLE);
    }

    /**
     * Empties every group by zeroing its size and nulling its children; getChildrenCount turns
     * null into 0, so the list redraws with no rows instead of failing.
     */
    private void onCleanDone() {
        if(cleanDone) {
            progressText.setText("Process Cleanup completed");
            totalSizeText.setText(SizeFormatter.formatSize(this,0));
            for (JunkGroup g:groups.values()) {
                g.mSize =0;
                g.mChildren =null;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Must be called after handler and groups exist, because every callback posts to handler and
     * onScanFinished writes into group 0.
     */
    private void startScan(){
        ScanTask mScanTask = new ScanTask(new ScanListener() {
            @Override
            public void onScanStarted(int cnt) {
                // scan started
                handler.obtainMessage(4113).sendToTarget();
            }

            @Override
            public void onProgress(JunkInfo info) {
                // new item scanned
                Message msg = handler.obtainMessage(4114);
                msg.obj = info;
                msg.sendToTarget();
            }

            @Override
            public void onScanFinished(ArrayList<JunkInfo> list) {
                JunkGroup g = groups.get(0);
                // Children and sizes are added here, before 4115 is posted, so the handler always
                // sees the finished totals.
                g.mChildren.addAll(list);
                for (JunkInfo child : list) {
                    g.mSize += child.mSize;
                }
                // scan finished
                handler.obtainMessage(4115).sendToTarget();
            }
        });
        mScanTask.execute();
    }

    /**
     * Adds up only groups whose mChecked flag is set; children's own flags are not counted here
     * but in checkedSize.
     */
    private long getCheckedSize() {
        long size = 0;
        for (JunkGroup g:groups.values()) {
            if(g.mChecked) {
                size += g.mSize;
            }
        }
        return size;
    }

    /**
     * Defaults to Celsius and to notifications on when the preferences have no value.
     */
    void loadSettings() {
        unit = (coolerPrefs.getString("Unit","C"));
        notificationEnabled = (coolerPrefs.getBoolean("notification",true));
    }

    void updateTempDisplay() {
        // Colours the text pink above 39 °C or 102.2 °F, and white at or below those values.
        if((unit.contentEquals("F") && !(tempValue <= 102.2)) || (unit.contentEquals("C") && !(tempValue <= 39))) {
            tempText.setTextColor(Color.parseColor("#EC407A"));
            tempDescText.setTextColor(Color.parseColor("#EC407A"));
        } else {
            tempText.setTextColor(Color.parseColor("#ffffff"));
            tempDescText.setTextColor(Color.parseColor("#ffffff"));
        }

        // With the merged conditions, Celsius bands are: below 21 or 24–33 "Device Running Fine!",
        // 21–24 "No CPU Heat Problem!", 33–36 slightly heated, 36–42 increasing, 42–45 heating,
        // 45–48 heated, 48 and up extreme; e.g. 40.1 °C gives "CPU Heat Increasing!".
        if((unit.contentEquals("C") && tempValue < 21) || (unit.contentEquals("F") && tempValue < 69.8))
            tempDescText.setText("Device Running Fine!");
        else if((unit.contentEquals("C") && tempValue < 24) || (unit.contentEquals("F") && tempValue < 75.2))
            tempDescText.setText("No CPU Heat Problem!");
        else if((unit.contentEquals("C") && tempValue < 27) || (unit.contentEquals("F") && tempValue < 80.6) ||
                (unit.contentEquals("C") && tempValue < 30) || (unit.contentEquals("F") && tempValue < 86) ||
                (unit.contentEquals("C") && tempValue < 33) || (unit.contentEquals("F") && tempValue < 91.4))
            tempDescText.setText("Device Running Fine!");
        else if((unit.contentEquals("C") && tempValue < 36) || (unit.contentEquals("F") && tempValue < 96.8))
            tempDescText.setText("CPU Is Slightly Heated!");
        else if((unit.contentEquals("C") && tempValue < 39) || (unit.contentEquals("F") && tempValue < 102.2) ||
                (unit.contentEquals("C") && tempValue < 42) || (unit.contentEquals("F") && tempValue < 107.6))
            tempDescText.setText("CPU Heat Increasing!");
        else if((unit.contentEquals("C") && tempValue < 45) || (unit.contentEquals("F") && tempValue < 113))
            tempDescText.setText("CPU Is Heating!");
        else if((unit.contentEquals("C") && !(tempValue >= 48)) || (unit.contentEquals("F") && !(tempValue >= 118.4)))
            tempDescText.setText("CPU Is Heated!");
        else
            tempDescText.setText("Extreme Heated CPU!");
    }

    @Override
    public void onBackPressed (){
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpucooler_info);
        // Both preference files are private to the app; "CoolerPrefs" supplies the unit, the
        // notification flag and the last time.
        coolerPrefs = getSharedPreferences("CoolerPrefs", MODE_PRIVATE);
        lastCoolPrefs = getSharedPreferences("last_cool", MODE_PRIVATE);

        backButton = (ImageView) findViewById(R.id.imgBack);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        floatAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.float_button_anim);
        AppContextHolder.appContext = getApplicationContext();
        selectedSize = 0;
        tempText = (TextView) findViewById(R.id.temp);
        tempDescText = (TextView) findViewById(R.id.temp_desc);
        totalSizeText = (TextView) findViewById(R.id.total_size);
        progressText = (TextView)findViewById(R.id.progress_msg);
        cleanButton = (Button) findViewById(R.id.do_junk_clean);
        cacheLayout = (LinearLayout) findViewById(R.id.cachee);
        scanningLayout = (RelativeLayout) findViewById(R.id.scaning);
        scanImage = (ImageView) findViewById(R.id.imgScan);

        // Moves the scan image vertically from -100 to 350 pixels and back, one second each way,
        // without end.
        TranslateAnimation mAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 00f,Animation.ABSOLUTE, 00f,
                Animation.ABSOLUTE, -100f,Animation.ABSOLUTE, 350f);
        mAnimation.setDuration(1000);
        mAnimation.setFillAfter(true);
        mAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        mAnimation.setRepeatMode(TranslateAnimation.REVERSE);
        scanImage.startAnimation(mAnimation);

        // Order matters: readTemperature reads unit, so settings must load first, or the catch
        // shows the unknown text.
        loadSettings();
        readTemperature();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                switch (msg.what) {
                    // new item scanned
                    case 4114:{
                        final JunkInfo curInfo = (JunkInfo) msg.obj;
                        progressText.setText("Scanning: " + curInfo.mPackageName);
                        // g.mSize grows only in onScanFinished, so while scanning this shows the
                        // checked group sizes as they stood before the scan.
                        totalSizeText.setText(SizeFormatter.formatSize(CPUCoolerInfoActivity.this,
                                getCheckedSize()));
                    } break;

                    // clean finished
                    case 4352:
                        cleanDone = true;
                        onCleanDone();
                        break;

                    // scan finished
                    case 4115:
                        // Swaps the scanning panel for the result panel before filling in the
                        // results.
                        scanningLayout.setVisibility(View.GONE);
                        cacheLayout.setVisibility(View.VISIBLE);

                        showScanResult();
                        break;

                }
            }
        };

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The worker thread is started before the activity finishes; it writes each
                // child's flag through SizeFormatter on its own.
                startCleanThread();
                startActivity(new Intent(CPUCoolerInfoActivity.this,CDMain.class));
                finish();
            }
        });

        initGroups();

        final ExpandableListView expandListView = (ExpandableListView) findViewById(R.id.junk_list);
        // Drops both default indicators so only the row layouts draw the rows.
        expandListView.setChildIndicator(null);
        expandListView.setGroupIndicator(null);

        /*Setup onClick listener on child items of the list*/
        expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                JunkInfo child=(JunkInfo)adapter.getChild(groupPosition,childPosition);
                boolean isChild=child.mIsChild;

                // A row that is not a child and has no path acts as a header for the child rows
                // after it.
                if(!isChild && child.mPath==null){

                    int childrenCount=adapter.getChildrenCount(groupPosition);

                    // Flips visibility of following rows until the first non-child row; e.g. a
                    // header at 2 with children at 3 and 4 and a non-child at 5 toggles only 3 and
                    // 4.
                    for(;childPosition + 1 < childrenCount; childPosition++) {

                        child=(JunkInfo)adapter.getChild(groupPosition, childPosition + 1);

                        if(child.mIsChild)
                        {
                            child.mIsVisible=!child.mIsVisible;
                            expandListView.setChildIndicator(null);
                        }
                        else
                            break;
                    }

                    adapter.notifyDataSetChanged();
                }

                else if(child.mPath != null) {
                    Toast.makeText(CPUCoolerInfoActivity.this, child.mPath, Toast.LENGTH_SHORT).show();
                }

                return false;
            }
        });

        adapter = new BaseExpandableListAdapter(){

            @Override
            public int getGroupCount() {
                return groups.size();
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                // Treats null children, as left by onCleanDone, as an empty group.
                return groups.get(groupPosition).mChildren!=null?groups.get(groupPosition).mChildren.size():0;
            }

            @Override
            public Object getGroup(int groupPosition) {
                return groups.get(groupPosition);
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                return groups.get(groupPosition).mChildren.get(childPosition);
            }

            @Override
            public long getGroupId(int groupPosition) {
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

            @SuppressLint("InflateParams")
            @Override
            public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {

                final JunkInfo junk=(JunkInfo)getChild(groupPosition, childPosition);
                final ChildViewHolder holder;

                // Hidden children get a placeholder layout and return at once, so the header
                // toggle above can collapse rows without removing them from the list.
                if(junk.mIsVisible) {
                    view = LayoutInflater.from(CPUCoolerInfoActivity.this).inflate(R.layout.cpu_info_level1_item_list1, null);
                    holder = new ChildViewHolder();
                }
                else {
                    view = LayoutInflater.from(CPUCoolerInfoActivity.this).inflate(R.layout.cpu_info_item_null, null);
                    return view;
                }

                holder.name = (TextView)view.findViewById(R.id.junk_type);
                holder.size = (TextView) view.findViewById(R.id.junk_size);
                holder.checkBox = (CheckBox)view.findViewById(R.id.mchecked);
                holder.icon =(ImageView)view.findViewById(R.id.icon_id);
                holder.name.setText(junk.name);
                holder.size.setText(SizeFormatter.formatSize(CPUCoolerInfoActivity.this,junk.mSize));
                holder.checkBox.setChecked(junk.mChecked);
                // junk.img stays as the icon when the package is not installed, because the
                // exception leaves the earlier drawable in place.
                holder.icon.setImageDrawable(junk.img);

                try {
                    holder.icon.setImageDrawable(getApplicationContext().getPackageManager().getApplicationIcon(junk.mPackageName));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // The listener is attached after setChecked, so binding the stored state does not
                // trigger it.
                holder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        junk.mChecked = isChecked;

                        if (groupPosition == 0) {
                            // E.g. ticking a 10 MB child adds 10 MB, and unticking it takes the 10
                            // MB back off.
                            checkedSize = junk.mChecked ? checkedSize
                                    + junk.mSize : checkedSize - junk.mSize;
                        }
                        // Rebuilds all rows so they show the new flags.
                        adapter.notifyDataSetInvalidated();
                        long checkedGroupSize = getCheckedSize();
                        if (isChecked) {
                            selectedSize = checkedSize + checkedGroupSize;
                            progressText.setText("Selected: "+SizeFormatter.formatSize(getApplicationContext(), selectedSize));
                        } else {
                            selectedSize = checkedSize + checkedGroupSize;
                            progressText.setText("Selected: "+SizeFormatter.formatSize(getApplicationContext(), selectedSize));
                        }
                    }
                });

                return view;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;
            }

            @SuppressLint("InflateParams")
            @Override
            public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
                final GroupViewHolder holder;

                if(view == null) {
                    view = LayoutInflater.from(CPUCoolerInfoActivity.this).inflate(R.layout.cpu_info_group_null, null);
                    holder = new GroupViewHolder();
                    holder.icon = (ImageView)view.findViewById(R.id.icon_group_id);
                    holder.name = (TextView)view.findViewById(R.id.package_name);
                    holder.size = (TextView)view.findViewById(R.id.package_size);
                    holder.checkBox = (CheckBox)view.findViewById(R.id.mcb_cat);
                    view.setTag(holder);
                }
                else holder = (GroupViewHolder)view.getTag();

                final JunkGroup group = groups.get(groupPosition);
                holder.name.setText(group.mName);
                holder.checkBox.setChecked(group.mChecked);
                holder.size.setText(SizeFormatter.formatSize(CPUCoolerInfoActivity.this, group.mSize));
                holder.icon.setImageDrawable(group.img);

                holder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton cb, boolean isChecked){
                        if (groupPosition == 0) {
                            // Sets every child to the group's state and clears the one-by-one
                            // total, so the group size alone counts; e.g. ticking a 50 MB group
                            // gives selectedSize 0 + 50 MB.
                            for (JunkInfo child : groups.get(0).mChildren) {
                                child.mChecked = isChecked;
                                checkedSize = 0;
                            }
                        }
                        group.mChecked = isChecked;
                        adapter.notifyDataSetInvalidated();
                        long checkedGroupSize = getCheckedSize();
                        if (isChecked) {
                            selectedSize = checkedSize + checkedGroupSize;
                            progressText.setText("Selected: "+SizeFormatter.formatSize(getApplicationContext(), selectedSize));
                        } else {
                            selectedSize = checkedSize + checkedGroupSize;
                            progressText.setText("Selected: "+SizeFormatter.formatSize(getApplicationContext(), selectedSize));
                        }
                    }
                });

                return view;
            }

        };

        expandListView.setAdapter(adapter);
        // Opens group 0 at once so scanned children are visible without tapping the group.
        expandListView.expandGroup(0);

        // scanStarted was set false by initGroups just above, so the scan starts once on each
        // onCreate.
        if(!scanStarted){
            scanStarted = true;
            startScan();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes the toolbar home button through onBackPressed, which just calls the default back
        // handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
