/*
 * Lists scanned processes as rows with an icon, app name, formatted memory and a radio button.
 * Each row's button reflects process.checked. A click flips that flag in the model and redraws the
 * list, so the models, not the views, hold the selection.
 */
package com.cynevo.studio.clean.booster.master.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.util.SizeUtils;
import com.cynevo.studio.clean.booster.master.model.bean.AppProcessInfo;

import java.util.List;

/**
 * Adapter for show scan result
 */
public class CleanMemoryAdapter extends BaseAdapter {

	private Context context;
	private List<AppProcessInfo> processes;

	public CleanMemoryAdapter(Context mContext, List<AppProcessInfo> mProcess) {
		context = mContext;
		processes = mProcess;
	}

	@Override
	public int getCount() {
		return processes.size();
	}

	@Override
	public Object getItem(int position) {
		return processes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when the list changes.
		return position;
	}

	class CleanMemoryViewHolder {
		ImageView icon;
		TextView name;
		TextView memory;
		RadioButton radioButton;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CleanMemoryViewHolder holder = null;
		// Views are inflated once and their lookups cached in the tag; recycled rows reuse them.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.clean_memory_item, null);
			holder = new CleanMemoryViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.mem_clean_image);
			holder.name = (TextView) convertView.findViewById(R.id.mem_clean_name);
			holder.memory = (TextView) convertView.findViewById(R.id.memory);
			holder.radioButton = (RadioButton) convertView.findViewById(R.id.choice_radio);
			convertView.setTag(holder);
		} else {
			holder = (CleanMemoryViewHolder) convertView.getTag();
		}

		final AppProcessInfo process = processes.get(position);

		holder.icon.setImageDrawable(process.icon);
		holder.name.setText(process.appName);
		holder.memory.setText(SizeUtils.formatSize(process.memory));

		// Set from the model on every bind, so a recycled row doesn't keep the previous row's
		// state.
		holder.radioButton.setChecked(process.checked ? true : false);

		// A click listener toggles by hand because a RadioButton can't be unchecked by clicking
		// it.
		holder.radioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				process.checked = process.checked ? false : true;
				// Redrawing re-runs getView, which sets the button from the flipped flag.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

}
