/*
 * Fills a ListView with installed packages, each row showing an app's label and a 60dp icon, a
 * checkbox and an overflow menu. Checked state lives in the static selectedItems, keyed by row
 * position, so it survives view recycling. Row gestures are forwarded to the ListView through
 * performItemClick. A long-press on the name and a checkbox click pass the row position, while the
 * popup menu passes the position times 100 plus an action code. An APackageDetail built from the
 * same lists supplies the index used for the row background.
 */
package com.cynevo.studio.clean.booster.master.adapter;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.apps_share.AppShareMain;
import com.cynevo.studio.clean.booster.master.model.APackageDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * custom adapter
 */
@SuppressWarnings("rawtypes")
public class AppShareAdapter extends ArrayAdapter {
    APackageDetail packageDetail;
    List<PackageInfo> packages;
    List<Boolean> checkedStates;
    AppShareMain activity;
    ListView listView;
    /**
     * Filled by getView with the checkbox of each row view, once.
     */
    final List<CheckBox> checkBoxes = new ArrayList<CheckBox>();
    PackageManager packageManager;
    boolean selectionEnabled = false;
    /**
     * Static, so it is shared by every instance; each new adapter replaces it and the previous
     * selection is lost.
     */
    public static SparseBooleanArray selectedItems;
    public List<String> actions = new ArrayList<String>();

    @SuppressWarnings("unused")
    public AppShareAdapter(Activity context, List<PackageInfo> applications, PackageManager packageManager, List<Boolean> checkedStates) {
        // No resource and no items are handed to ArrayAdapter; getCount and getItem read packages
        // instead.
        super(context, 0);

        // The activity must be an AppShareMain, or this cast throws ClassCastException.
        activity = (AppShareMain) context;
        this.packages = applications;
        this.packageManager = packageManager;
        this.checkedStates = checkedStates;
        // Constructing an adapter also resets AppShareMain.allPackages to an empty list.
        AppShareMain.allPackages = new ArrayList<>();
        packageDetail = new APackageDetail(applications, checkedStates);
        selectedItems = new SparseBooleanArray(packages.size());
        actions.add("Extract");
        actions.add("Open");
        actions.add("Share");
    }

    public int getCount() {
        return packages.size();
    }

    public Object getPackageDetail() {
        return packageDetail;
    }

    public Object getItem(int position) {
        return packages.get(position);
    }

    public class ViewHolder {
        TextView name;
        CheckBox checkBox;
        ImageView overflow;
        ImageView icon;
    }

    public void setItemChecked(int position, boolean isChecked) {
        selectedItems.put(position, isChecked);
    }

    public List<CheckBox> getCheckBoxes() {
        return checkBoxes;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Recycle ViewHolder's items
        LayoutInflater inflater = activity.getLayoutInflater();
        // The parent is assumed to be the ListView; it is kept so row listeners can call
        // performItemClick.
        listView = (ListView) parent;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_share_app_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.appname);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.select);
            holder.overflow = (ImageView) convertView.findViewById(R.id.overflow_in_li);
            holder.icon = (ImageView) convertView.findViewById(R.id.imgIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PackageInfo info = (PackageInfo) getItem(position);
        // indexOf matches with equals and gives -1 when the package is absent from packagelist.
        int checkListPosition = packageDetail.packagelist.indexOf(info);
        Drawable icon = packageManager.getApplicationIcon(info.applicationInfo);
        String label = packageManager.getApplicationLabel(info.applicationInfo).toString();
        // Converts 60dp to pixels: at density 2.0 this is 120.
        int dimens = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, activity.getResources().getDisplayMetrics());
        icon.setBounds(0, 0, dimens, dimens);

        holder.name.setText(label);
        holder.name.setPadding(10, 10, 10, 10);

        if (!packageDetail.getBackground(checkListPosition)) {
            convertView.setBackgroundColor(Color.WHITE);
        }
        holder.icon.setImageDrawable(icon);
        // The tag is set before setChecked, so a listener left over from the recycled row reads
        // this position and stores the value it already holds.
        holder.checkBox.setTag(Integer.valueOf(position));
        if (!checkBoxes.contains(holder.checkBox)) {
            checkBoxes.add(holder.checkBox);
        }
        holder.checkBox.setChecked(selectedItems.get(position, false));

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tag, not the captured position, names the row, so the listener follows the
                // row the checkbox currently shows.
                int rowPosition = (Integer) buttonView.getTag();
                selectedItems.put(rowPosition, isChecked);
            }
        });

        holder.name.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Forwarded to the ListView's item click handling with the row position and id 0.
                listView.performItemClick(v, position, 0);
                return true;
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listView.performItemClick(v, position, 0);

            }
        });
        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(activity, holder.overflow);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The toast appears for any chosen item, even one the switch below does
                        // not match.
                        Toast.makeText(activity, "Processing " + item.getTitle(), Toast.LENGTH_SHORT).show();
                        // Row and action share one int: row 4 with Share gives 4 * 100 + 3 = 403,
                        // and Extract gives 400.
                        switch (item.getItemId()) {
                            case R.id.extract:
                                listView.performItemClick(holder.overflow, position * 100 + 0, 0);
                                break;
                            case R.id.open:
                                listView.performItemClick(holder.overflow, position * 100 + 2, 0);
                                break;
                            case R.id.share:
                                listView.performItemClick(holder.overflow, position * 100 + 3, 0);
                                break;
                        }
                        return true;
                    }
                });
                popup.show();

            }
        });


        return convertView;
    }
}
