/*
 * Home dashboard fragment that shows RAM use, storage use and CPU temperature on three circular
 * gauges and routes taps on six icons and six buttons to feature screens. onCreateView binds the
 * views, registers this fragment as listener for all twelve and starts an asynchronous temperature
 * request. onStart then refreshes RAM and storage each time the fragment becomes visible, which
 * needs the views already bound. Taps pass a one-second debounce and are dispatched by view id,
 * each icon sharing a case with its button.
 */
package com.cynevo.studio.clean.booster.master.fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.JunkExpandListActivity;
import com.cynevo.studio.clean.booster.master.activites.after_finish.AlreadyBS;
import com.cynevo.studio.clean.booster.master.activites.battery_saver.BSMain;
import com.cynevo.studio.clean.booster.master.activites.cc.CCActivity;
import com.cynevo.studio.clean.booster.master.activites.cd.CPUCoolerInfoActivity;
import com.cynevo.studio.clean.booster.master.activites.fs.FSActivity;
import com.cynevo.studio.clean.booster.master.activites.rb.RBActivity;
import com.cynevo.studio.clean.booster.master.activites.rb.RBProActi;
import com.cynevo.studio.clean.booster.master.custom_view.CircleProgressBarRAM;
import com.cynevo.studio.clean.booster.master.util.AppContextHolder;
import com.cynevo.studio.clean.booster.master.util.device.CpuTemperatureProvider;
import com.cynevo.studio.clean.booster.master.util.device.StorageSizes;
import com.cynevo.studio.clean.booster.master.util.device.StorageUtils;

import java.text.DecimalFormat;
import java.util.Date;

public class HomeMainFragment extends Fragment implements View.OnClickListener {

	/**
	 * Last temperature shown. It keeps its previous value, 0 at first, when a reading comes back
	 * null, and that value still drives the gauge.
	 */
	private double cpuTemperature;
	TextView ramPercentText, cpuTempText, ramRatioText,
			storagePercentText, storageRatioText;
	private TextView ramAvailText;

	ImageView ramBoostIcon, cacheCleanIcon, fullScanIcon, cpuCoolIcon,
			batterySaveIcon, statusIcon;
	String availRamText;
	CircleProgressBarRAM cpuProgress, ramProgress, storageProgress;
	private Button junkCleanButton, phoneBoostButton, fullScanButton,
			cpuCoolButton, batterySaveButton, powerBoostButton;

	/**
	 * Time of the last accepted tap on the elapsedRealtime clock; 0 means none yet.
	 */
	private long lastClickTime = 0;

	/**
	 * "CDdatelabel" holds a date and hour as "yyyy-MM-dd HH". If it matches the current ones, the
	 * already-done screen opens instead of the cooler.
	 */
	private void openCpuCooler() {
		final SharedPreferences preferences = getActivity().getSharedPreferences("com.cynevo.studio.clean.booster.master", Context.MODE_PRIVATE);
		String savedDate = preferences.getString("CDdatelabel", "");

		// An empty string is the default when nothing has been stored, so the cooler info screen
		// opens.
		if ("".equals(savedDate)) {
			openCpuCoolerInfo();
		} else {
			Date date = new Date();
			date.setTime(date.getTime());
			// Only date and hour are compared, so a stored value matches for the rest of that
			// clock hour and the cooler is skipped until the hour changes.
			String currentDate = DateFormat.format("yyyy-MM-dd HH", date).toString();
			if (savedDate.equals(currentDate)) {
				openAlreadyBatterySaver();
			} else {
				openCpuCoolerInfo();
			}
		}

	}

	private void openAlreadyBatterySaver() {
		Intent intent = new Intent(getActivity(), AlreadyBS.class);
		startActivity(intent);
	}

	private void openCpuCoolerInfo() {
		Intent intent = new Intent(getActivity(),
				CPUCoolerInfoActivity.class);
		startActivity(intent);

	}

	private void openBatterySaver() {
		Intent intent = new Intent(getActivity(), BSMain.class);
		startActivity(intent);

	}

	private void openJunkClean() {
        Intent intent;

        // Below KitKat the older cache cleaner opens; KitKat and later get the expandable junk
        // list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(getActivity(), CCActivity.class);
        } else {
            intent = new Intent(getActivity(), JunkExpandListActivity.class);
        }

		startActivity(intent);
	}

	private void updateRamInfo() {
		ActivityManager activityManager = (ActivityManager) getActivity()
				.getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

		// Fills memoryInfo in place; availMem and totalMem are in bytes.
		activityManager.getMemoryInfo(memoryInfo);

		availRamText = Formatter.formatFileSize(getActivity(),
				memoryInfo.availMem);

		// totalMem exists only from Jelly Bean on, so older systems get a toast and the RAM gauge
		// and texts stay as they were.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			DecimalFormat totalFormat = new DecimalFormat(" 0.00 GB");
			// The long division runs before widening to double, so the fraction is dropped: a
			// totalMem of 4,192,000,000 gives exactly 4000.0, shown as 4000 / 950.0 = " 4.21 GB".
			double totalRamVal = (memoryInfo.totalMem / 1048000);
			long totalRamIn = memoryInfo.totalMem / 1048000;
			long avcRam = memoryInfo.totalMem / 1048000;

			// The same divisor as the total's, so both are scaled alike.
			long availRam = memoryInfo.availMem / 1048000;
			/* Convert to percentage */
			int ramUsage = (int) ((memoryInfo.totalMem - memoryInfo.availMem)
					* 100 / memoryInfo.totalMem);
			DecimalFormat availFormat = new DecimalFormat(" 0.00 GB");
			double ramInGB = availRam;
			if (ramAvailText != null) {
				ramAvailText.setText(availFormat.format(ramInGB / 950.0));
			}
			// ramUsage is used bytes times 100 over total, truncated. A total of 4,000,000,000 and
			// 1,000,000,000 available give 300,000,000,000 / 4,000,000,000 = 75, shown as "75 %".
			// The product is computed in long arithmetic.
			ramProgress.setProgress(ramUsage);
			ramPercentText.setText(ramUsage + " %");
			// The ratio reads available over total, both as scaled GB strings.
			ramRatioText.setText(String.format("%s/%s", availFormat.format(ramInGB / 950.0),
					totalFormat.format(totalRamVal / 950.0)));
		} else {
			Toast.makeText(
					getActivity(),
					"You have an old version of Andoid that's why total RAM is not showing",
					Toast.LENGTH_SHORT).show();

		}

	}

	private void updateStorageInfo() {

		// Free and total are formatted by the platform in human-readable units, unlike the RAM
		// texts, which use the fixed GB pattern.
		String totalStorage = Formatter.formatFileSize(getActivity(),
				StorageUtils.getTotalBytes());

		String freeStorage = Formatter.formatFileSize(getActivity(),
				StorageUtils.getAvailableBytes());

		// The used percent is truncated to a whole number before it drives both the gauge and the
		// label.
		int usedPercent = (int) StorageSizes.getUsedPercent();

		StorageSizes.getTotalMegabytes();

		StorageSizes.getUsedMegabytes();

		storageProgress.setProgress(usedPercent);

		storagePercentText.setText(usedPercent + " %");
		storageRatioText.setText(String.format("%s/%s", freeStorage,
				totalStorage));
	}

	public void updateCpuTemperature() {

		// The gauge and text update inside the callback, whenever the provider delivers a reading.
		CpuTemperatureProvider.requestTemperature(new CpuTemperatureProvider.TemperatureCallback() {
			@Override
			public void onTemperatureRead(CpuTemperatureProvider.TemperatureReading temperatureReading) {

				// On any model whose name contains "Moto", a fixed 70 is shown and the reading is
				// ignored.
				if (Build.MODEL.contains("Moto")) {
					cpuTemperature = 70.0;
					cpuTempText.setText(("") + (int) cpuTemperature + "\u2103");
				} else {
					if (temperatureReading != null) {
						cpuTemperature = temperatureReading.getCelsius();
						cpuTempText.setText(("") + (int) cpuTemperature + "\u2103");

					}
				}
				// The gauge runs 0 to 100, so whole degrees are used directly as progress; the int
				// cast truncates, so 45.8 shows as 45.
				cpuProgress.setMax(100);
				cpuProgress.setProgress((int) cpuTemperature);

			}

		});

	}

	@Override
	public void onClick(View v) {
		// Taps within one second of the last accepted one are dropped. If one is accepted at 5000
		// ms, a tap at 5600 is ignored and one at 6100 goes through and becomes the new reference.
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();

		FragmentActivity context = getActivity();

		Intent intent;

		switch (v.getId()) {
		case R.id.btn_fs_acti:
		case R.id.btnFullScan:
			intent = new Intent(context, FSActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_boost_ram_prog:
			intent = new Intent(context, RBProActi.class);
			startActivity(intent);

			break;
		case R.id.btn_img_cache_cleaner:
		case R.id.btnJunkClean:
			openJunkClean();
			break;
		// The cooler path goes through openCpuCooler, which may open the already-done screen
		// instead.
		case R.id.btn_cd_fragone:
		case R.id.btnCpuCool:
			openCpuCooler();
			break;
		case R.id.btn_bs_acti:
		case R.id.btnBatterySave:
			openBatterySaver();
			break;

		case R.id.btn_img_ram_booster:
		case R.id.btnPhoneBoost:
			intent = new Intent(context, RBProActi.class);
			startActivity(intent);
			break;
		case R.id.btn_status_acti:
		case R.id.btnPowerBoost:
			intent = new Intent(context, RBActivity.class);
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
		View view = inflater.inflate(R.layout.fragment_home_main, container,
				false);
		// On KitKat and later the shared app context holder is set again from the host activity;
		// AppConfig.onCreate also sets it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			AppContextHolder.appContext = getActivity()
					.getApplicationContext();
		}
		ramBoostIcon = (ImageView) view.findViewById(R.id.btn_img_ram_booster);
		cacheCleanIcon = (ImageView) view
				.findViewById(R.id.btn_img_cache_cleaner);
		fullScanIcon = (ImageView) view
				.findViewById(R.id.btn_fs_acti);
		cpuCoolIcon = (ImageView) view.findViewById(R.id.btn_cd_fragone);
		batterySaveIcon = (ImageView) view.findViewById(R.id.btn_bs_acti);
		statusIcon = (ImageView) view.findViewById(R.id.btn_status_acti);

		junkCleanButton = (Button) view.findViewById(R.id.btnJunkClean);
		phoneBoostButton = (Button) view.findViewById(R.id.btnPhoneBoost);
		fullScanButton = (Button) view.findViewById(R.id.btnFullScan);
		cpuCoolButton = (Button) view.findViewById(R.id.btnCpuCool);
		batterySaveButton = (Button) view.findViewById(R.id.btnBatterySave);
		powerBoostButton = (Button) view.findViewById(R.id.btnPowerBoost);

		cpuProgress = (CircleProgressBarRAM) view
				.findViewById(R.id.c_progressBarcpu);

		storageProgress = (CircleProgressBarRAM) view
				.findViewById(R.id.c_progressBarstorage);

		ramProgress = (CircleProgressBarRAM) view
				.findViewById(R.id.c_progressBarram);

		cpuTempText = (TextView) view.findViewById(R.id.t_cpu_per);

		ramRatioText = (TextView) view.findViewById(R.id.t_ram_ratio);

		ramPercentText = (TextView) view.findViewById(R.id.t_ram_per);

		storageRatioText = (TextView) view.findViewById(R.id.t_storage_ratio);

		storagePercentText = (TextView) view.findViewById(R.id.t_storage_per);

		ramBoostIcon.setOnClickListener(this);
		cacheCleanIcon.setOnClickListener(this);
		fullScanIcon.setOnClickListener(this);
		cpuCoolIcon.setOnClickListener(this);
		batterySaveIcon.setOnClickListener(this);
		statusIcon.setOnClickListener(this);

		junkCleanButton.setOnClickListener(this);
		phoneBoostButton.setOnClickListener(this);
		fullScanButton.setOnClickListener(this);
		cpuCoolButton.setOnClickListener(this);
		batterySaveButton.setOnClickListener(this);
		powerBoostButton.setOnClickListener(this);

		// Requested once per view creation rather than in onStart, so a restart alone does not
		// read the temperature again.
		updateCpuTemperature();

		return view;

	}

	@Override
	public void onStart() {

		// Runs before super.onStart on every start, so RAM and storage are fresh each time the
		// fragment is shown; the views were bound in onCreateView.
		updateRamInfo();
		updateStorageInfo();
		super.onStart();
	}

}
