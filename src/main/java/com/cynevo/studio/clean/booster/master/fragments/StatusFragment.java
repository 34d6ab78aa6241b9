/*
 * Status fragment that lists internal storage, RAM, battery level and temperature, and Wi-Fi
 * signal, with four buttons to the matching feature screens. onStart reads storage, RAM and Wi-Fi
 * once. It also registers a battery receiver that keeps the battery views current until onStop
 * unregisters it, so each start must be matched by a stop. Views are bound in onCreateView before
 * onStart runs, and several updates check a view for null before writing. Taps use the same
 * one-second debounce as the home fragment and are dispatched by view id.
 */
package com.cynevo.studio.clean.booster.master.fragments;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.romainpiel.shimmer.Shimmer;
import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.battery_saver.BSMain;
import com.cynevo.studio.clean.booster.master.activites.cc.CCjActivity;
import com.cynevo.studio.clean.booster.master.activites.rb.RBActivity;
import com.cynevo.studio.clean.booster.master.activites.smart_step.NetworkLimitSmartActivity;
import com.cynevo.studio.clean.booster.master.util.device.StorageSizes;
import com.cynevo.studio.clean.booster.master.util.device.StorageUtils;

import java.text.DecimalFormat;

public class StatusFragment extends Fragment implements View.OnClickListener {

	TextView freeStorageText, usedStorageText, totalStorageText, ramFreeText,
			usedRamText, totalRamText, batteryPercentText, batteryTempText,
			receivingWifiText, missingWifiText;
	/**
	 * Last battery level and whole-degree temperature from the latest broadcast; a missing extra
	 * yields 0.
	 */
	int batteryLevel;
	Shimmer shimmer;
	int batteryTemperature;
	String ramAvailText;
	private ProgressBar storageProgress, ramProgress, batteryProgress,
			temperatureProgress, wifiProgress;

	private Button cleanJunkButton, cleanRamButton, batterySaveButton,
			wifiSettingsButton;

	private long lastClickTime = 0;

	/**
	 * Writes straight into this fragment's views on each battery broadcast while registered
	 * between onStart and onStop.
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			// The extra is in tenths of a degree Celsius; integer division drops the tenth, so 312
			// becomes 31.
			batteryTemperature = intent.getIntExtra(
					BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
			batteryProgress.setProgress(batteryLevel);
			if (temperatureProgress != null) {
				// The temperature bar tops out at 50, so 50 °C or more fills it.
				temperatureProgress.setMax(50);
				temperatureProgress.setProgress(batteryTemperature);
			}
			batteryPercentText.setText(getString(R.string.textLevel) + " "
					+ batteryLevel + " %");
			batteryTempText.setText(getString(R.string.textTemperature) + " "
					+ batteryTemperature + " \u00b0C");

		}
	};

	private void updateStorageInfo() {

		String totalSpace = Formatter.formatFileSize(getActivity(),
				StorageUtils.getTotalBytes());
		String freeSpace = Formatter.formatFileSize(getActivity(),
				StorageUtils.getAvailableBytes());
		String usedSpace = Formatter.formatFileSize(getActivity(),
				StorageUtils.getUsedBytes());

		totalStorageText.setText(getString(R.string.tx_trotal) + " "
				+ totalSpace);
		freeStorageText.setText(getString(R.string.tx_free) + " " + freeSpace);
		usedStorageText.setText(getString(R.string.tx_used) + ": " + usedSpace);

		// The bar works in whole megabytes cast to int; used over total sets its fill.
		int totalStorageInt = (int) StorageSizes.getTotalMegabytes();
		int usedStorageInt = (int) StorageSizes.getUsedMegabytes();
		if (storageProgress != null) {
			storageProgress.setMax(totalStorageInt);
			storageProgress.setProgress(usedStorageInt);
		}

	}

	private void updateRamInfo() {
		ActivityManager mgr = (ActivityManager) getActivity().getBaseContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();

		mgr.getMemoryInfo(memInfo);
		ramAvailText = Formatter.formatFileSize(getActivity().getBaseContext(),
				memInfo.availMem);

		// totalMem needs Jelly Bean; older systems get a toast, and only the free-RAM text below
		// is set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			DecimalFormat totalFormat = new DecimalFormat(" 0.00 GB Total");
			double totalRam = (memInfo.totalMem / 1048000);
			// Used is the scaled total minus availMem scaled by its own divisor. Each long
			// division truncates before the subtraction, and only then is the result widened to
			// double.
			DecimalFormat usedFormat = new DecimalFormat(" 0.00 GB Used");
			double usedRam = memInfo.totalMem / 1048000 - memInfo.availMem
					/ 1020000;

			if (totalRamText != null) {
				totalRamText.setText(totalFormat.format(totalRam / 950.0));
			}
			if (usedRamText != null) {
				usedRamText.setText(usedFormat.format(usedRam / 950.0));
			}

			// The progress bar gets the same two figures as ints, so its fill is used over total
			// in those scaled units.
			int totalRamInt = (int) (memInfo.totalMem / 1048000);
			int usedRamInt = (int) (memInfo.totalMem / 1048000 - memInfo.availMem
					/ 1020000);
			if (ramProgress != null) {
				ramProgress.setMax(totalRamInt);
				ramProgress.setProgress(usedRamInt);
			}
		} else {
			Toast.makeText(
					getActivity(),
					"You have an old version of Andoid that's why total RAM is not showing",
					Toast.LENGTH_SHORT).show();

		}
		// Computed outside the version check, so the free text is set on every version; the long
		// division truncates before widening.
		double availRam = memInfo.availMem / 1020000;
		DecimalFormat freeFormat = new DecimalFormat(" 0.00 GB Free");
		if (ramFreeText != null) {
			ramFreeText.setText(freeFormat.format(availRam / 950.0));
		}

	}

	private void registerBatteryReceiver() {

		// ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state right after
		// registering rather than waiting for the next change.
		getActivity().registerReceiver(batteryReceiver,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

	}

	private void updateWifiInfo() {

		Context ctx = getActivity();
		WifiManager wifiManager = ((WifiManager) getActivity()
				.getApplicationContext().getSystemService(Context.WIFI_SERVICE));

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// calculateSignalLevel with 5 levels returns 0 to 4, so the bar never reaches its max of 5
		// and the missing count runs 1 to 5: level 3 shows 3 receiving and 2 missing.
		int receivingWifiSig = WifiManager
				.calculateSignalLevel(wifiInfo.getRssi(), 5);
		int missingWifiSig = 5 - receivingWifiSig;

		if (wifiProgress != null) {
			wifiProgress.setMax(5);
			wifiProgress.setProgress(receivingWifiSig);
		}
		if (receivingWifiText != null) {
			receivingWifiText.setText(getString(R.string.txt_receiving_wifisig)
					+ " " + receivingWifiSig);
		}
		if (missingWifiText != null) {

			missingWifiText.setText(getString(R.string.txt_missing_wifisig)
					+ " " + missingWifiSig);
		}

	}

	@Override
	public void onClick(View v) {
		// A tap is ignored unless at least 1000 ms have passed since the last accepted one.
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();

		Intent intent;

		switch (v.getId()) {
		case R.id.btnCleanJunkFile:
			intent = new Intent(getActivity(), CCjActivity.class);
			startActivity(intent);

			break;

		case R.id.btnCleanRAM:
			intent = new Intent(getActivity(), RBActivity.class);
			startActivity(intent);

			break;
		case R.id.btnBatterySave:
			intent = new Intent(getActivity(), BSMain.class);
			startActivity(intent);
			break;
		case R.id.btnWifiSettings:
			intent = new Intent(getActivity(), NetworkLimitSmartActivity.class);
			startActivity(intent);
			break;
		default:

			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_home_main_three,
				container, false);

		storageProgress = (ProgressBar) view
				.findViewById(R.id.probar_strg_stmain);

		ramProgress = (ProgressBar) view.findViewById(R.id.probar_ram_stmain);

		batteryProgress = (ProgressBar) view
				.findViewById(R.id.probar_btry_stmain);

		temperatureProgress = (ProgressBar) view
				.findViewById(R.id.probar_temp_stmain);

		wifiProgress = (ProgressBar) view.findViewById(R.id.probar_wifi_stmain);
		totalStorageText = (TextView) view
				.findViewById(R.id.txt_total_interalstorage_stmain);

		freeStorageText = (TextView) view
				.findViewById(R.id.txt_free_internalstorage_stmain);

		usedStorageText = (TextView) view
				.findViewById(R.id.txt_used_internalstorage_stmain);

		ramFreeText = (TextView) view.findViewById(R.id.txt_free_ram_stmain);

		totalRamText = (TextView) view.findViewById(R.id.txt_total_ram_stmain);

		usedRamText = (TextView) view.findViewById(R.id.txt_used_stmain);

		batteryPercentText = (TextView) view
				.findViewById(R.id.txt_battery_percent_stmain);

		batteryTempText = (TextView) view
				.findViewById(R.id.txt_battery_temp_stmain);

		receivingWifiText = (TextView) view
				.findViewById(R.id.txt_receiving_wifisig_status);

		missingWifiText = (TextView) view
				.findViewById(R.id.txt_missing_wifisig_status);

		shimmer = new Shimmer();

		cleanJunkButton = (Button) view.findViewById(R.id.btnCleanJunkFile);
		cleanRamButton = (Button) view.findViewById(R.id.btnCleanRAM);

		batterySaveButton = (Button) view.findViewById(R.id.btnBatterySave);

		wifiSettingsButton = (Button) view.findViewById(R.id.btnWifiSettings);

		cleanJunkButton.setOnClickListener(this);
		cleanRamButton.setOnClickListener(this);

		batterySaveButton.setOnClickListener(this);

		wifiSettingsButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onStart() {

		// Storage, RAM and Wi-Fi are read once per start; afterward only the battery views keep
		// changing, through the receiver.
		updateStorageInfo();

		updateRamInfo();

		registerBatteryReceiver();

		updateWifiInfo();
		super.onStart();
	}

	@Override
	public void onStop() {
		// Removes the receiver registered in onStart; unregistering one that is not registered
		// throws, so the two calls must stay paired.
		getActivity().unregisterReceiver(batteryReceiver);

		super.onStop();
	}

}
