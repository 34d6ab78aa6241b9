/*
 * Binds a list of AppManagerModel rows into a RecyclerView. Each row shows the formatted app size,
 * the label and icon looked up by package name, a date line chosen by sortOrder, and a checkbox.
 * The checkbox mirrors model.isSelected, writes changes back into the model and reports them to
 * the listener with the row position. setModels swaps the whole list and redraws every row.
 */
package com.cynevo.studio.clean.booster.master.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.util.SizeFormatter;
import com.cynevo.studio.clean.booster.master.model.AppManagerModel;

import java.util.List;

public class AppManagerAdapter extends RecyclerView.Adapter<AppManagerAdapter.AppManagerViewHolder> {

    public List<AppManagerModel> models;
    public Context context;
    public PackageManager packageManager;
    /**
     * Called on every checkbox change, so it must be non-null.
     */
    public OnAppCheckedListener listener;
    /**
     * Compared case-insensitively with "size" on every bind, so it must not be null.
     */
    public String sortOrder;


    public interface OnAppCheckedListener {
        void onItemChecked(int position, boolean selected);
    }

    public AppManagerAdapter(Context context, List<AppManagerModel> models, OnAppCheckedListener listener, String sortOrder) {
        this.context = context;
        this.models = models;
        this.listener = listener;
        this.sortOrder=sortOrder;
        packageManager = context.getPackageManager();
    }

    class AppManagerViewHolder extends RecyclerView.ViewHolder {
        public TextView usedDate, appName, dataUsed;
        public CheckBox checkBox;
        public ImageView appIcon;

        public AppManagerViewHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            appName = (TextView) view.findViewById(R.id.textAppName);
            appIcon = (ImageView) view.findViewById(R.id.appIcon);
            dataUsed = (TextView) view.findViewById(R.id.textDataUsed);
            usedDate = (TextView) view.findViewById(R.id.textUsedDate);


        }
    }

    @Override
    public AppManagerAdapter.AppManagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppViewHolder(parent, viewType);
    }

    /**
     * attachToRoot is false because the RecyclerView attaches rows itself; parent is still passed
     * so the layout params are resolved.
     */
    public AppManagerAdapter.AppManagerViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
        return new AppManagerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_app, parent, false));
    }

    @Override
    public void onBindViewHolder(final AppManagerAdapter.AppManagerViewHolder holder, final int position) {
        bindAppViewHolder(holder, position);
    }

    public void bindAppViewHolder(final AppManagerViewHolder holder, final int position) {
        final AppManagerModel model = models.get(position);
        // If the package isn't installed, the stack trace is printed, the row shows the package
        // name with no date or icon, and the checkbox is still bound below.
        try {
            holder.dataUsed.setText(SizeFormatter.formatSize(context, model.appSize));
            holder.appName.setText((String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(model.packageName,
                    PackageManager.GET_META_DATA)));
            // A "size" sort shows the install date; any other order shows the last-used date.
            if (sortOrder.equalsIgnoreCase("size")) {
                holder.usedDate.setText("Install Date "+model.installedDate);
            }
            else {
                holder.usedDate.setText("Use Date "+model.lastDateUsed);
            }

            holder.appIcon.setImageDrawable(context.getPackageManager().getApplicationIcon(model.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            holder.appName.setText(model.packageName);
            holder.usedDate.setText("");
            holder.appIcon.setImageDrawable(null);
        }

        // Detach the old listener first. A recycled holder still carries the listener of its
        // previous row, and setChecked would otherwise write this state into that row's model and
        // report it to the listener.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(model.isSelected);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                model.isSelected = isChecked;
                listener.onItemChecked(position, isChecked);
            }
        });
        holder.checkBox.setChecked(model.isSelected);
    }

    public void setModels(List<AppManagerModel> models) {
        this.models = models;
        // Full refresh, since the adapter can't tell which rows changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return models.size();
    }
}
