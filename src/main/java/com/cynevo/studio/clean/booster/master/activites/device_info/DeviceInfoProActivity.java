/*
 * A dashboard of device specs and live usage. Three circular bars show CPU temperature, RAM use
 * and storage use, and a row of icons shows which sensors the device has. onCreate binds every
 * view, creates RamInfo and StorageInfo, and starts the temperature read. It then computes the RAM
 * and storage figures once and sets the sensor icons. The temperature arrives later through a
 * CpuTemperatureProvider callback, which writes cpuTemperature and updates the CPU bar and text.
 * Fonts come from Calligraphy, which wraps the base context.
 */
package com.cynevo.studio.clean.booster.master.activites.device_info;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.custom_view.CircleProgressBarRAM;
import com.cynevo.studio.clean.booster.master.util.SizeFormatter;
import com.cynevo.studio.clean.booster.master.util.device.CpuTemperatureProvider;
import com.cynevo.studio.clean.booster.master.util.device.RamInfo;
import com.cynevo.studio.clean.booster.master.util.device.StorageInfo;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DeviceInfoProActivity extends AppCompatActivity {


    LinearLayout storageLayout;
    LinearLayout cpuLayout;
    LinearLayout ramLayout;
    CircleProgressBarRAM cpuProgress;
    CircleProgressBarRAM ramProgress;
    CircleProgressBarRAM storageProgress;
    TextView storagePercentText;
    TextView storageRatioText;
    TextView ramRatioText;
    TextView cpuPercentText;
    TextView ramPercentText;
    public StorageInfo storageInfo;
    public RamInfo memoryInfo;
    public String usedStorageText;
    public String totalStorageText;
    public String usedRamText;
    public String totalRamText;
    RelativeLayout backLayout;
    ImageView multitouchIcon;

    ImageView gravitySensorIcon;
    ImageView proximityIcon;
    ImageView temperatureIcon;
    ImageView gyroscopeIcon;
    ImageView pressureIcon;
    ImageView rotationIcon;
    ImageView humidityIcon;
    ImageView accelerometerIcon;
    ImageView linearAccIcon;
    ImageView magneticIcon;
    ImageView lightIcon;
    TextView brandText;
    TextView modelText;
    TextView cpuText;
    TextView ramValueText;
    TextView storageValueText;
    TextView androidVersionText;
    TextView rearCamText;
    TextView frontCamText;
    /**
     * Always this activity. It is the context passed to SizeFormatter, so it must be set before
     * refreshMemoryAndStorage runs.
     */
    private Activity hostActivity;
    Context activityContext;
    int pendingCount = 0;
    /**
     * Starts at 0.0 and changes only in the temperature callback. A null reading therefore leaves
     * the earlier value in place.
     */
    private double cpuTemperature;
    private long totalRam;
    private long usedRam;
    private long totalStorage;
    private long usedStorage;
    private long freeStorage;
    private int ramPercent;
    private int storagePercent;
    /**
     * Used RAM in bytes as read from RamInfo. The same value is copied into usedRam.
     */
    public long ramUsedBytes;

    private Button storageButton;
    private Button boostButton;
    private Button cpuButton;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }

    /**
     * Each icon follows one PackageManager feature flag, except the rotation icon, which follows
     * the rotation-vector sensor. The gravity, accelerometer and linear-acceleration icons all use
     * the accelerometer flag.
     */
    public void setSensorIconVisibility() {

        // Missing features use GONE rather than INVISIBLE, so absent icons take no space in the
        // row. Every icon field is dereferenced, so this must run after onCreate has bound them.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)) {
            multitouchIcon.setVisibility(View.VISIBLE);
        } else {
            multitouchIcon.setVisibility(View.GONE);
        }

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)) {
            gravitySensorIcon.setVisibility(View.VISIBLE);
        } else {
            gravitySensorIcon.setVisibility(View.GONE);
        }

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY)) {
            proximityIcon.setVisibility(View.VISIBLE);
        } else {
            proximityIcon.setVisibility(View.GONE);
        }

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_AMBIENT_TEMPERATURE)) {
            temperatureIcon.setVisibility(View.VISIBLE);
        } else {
            temperatureIcon.setVisibility(View.GONE);
        }

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)) {
            gyroscopeIcon.setVisibility(View.VISIBLE);
        } else {
            gyroscopeIcon.setVisibility(View.GONE);
        }

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_BAROMETER)) {
            pressureIcon.setVisibility(View.VISIBLE);
        } else {
            pressureIcon.setVisibility(View.GONE);
        }

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_LIGHT)) {
            lightIcon.setVisibility(View.VISIBLE);
        } else {
            lightIcon.setVisibility(View.GONE);
        }

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
            magneticIcon.setVisibility(View.VISIBLE);
        } else {
            magneticIcon.setVisibility(View.GONE);
        }

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_RELATIVE_HUMIDITY)) {
            humidityIcon.setVisibility(View.VISIBLE);
        } else {
            humidityIcon.setVisibility(View.GONE);
        }

        // This check asks SensorManager for an actual sensor, not for a feature flag.
        // getDefaultSensor returns null when the device has no rotation-vector sensor.
        if (((SensorManager) getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null) {
            rotationIcon.setVisibility(View.VISIBLE);
        } else {
            rotationIcon.setVisibility(View.GONE);
        }

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)) {
            accelerometerIcon.setVisibility(View.VISIBLE);
        } else {
            accelerometerIcon.setVisibility(View.GONE);
        }

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)) {
            linearAccIcon.setVisibility(View.VISIBLE);
        } else {
            linearAccIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Starts an asynchronous read. The callback alone updates the CPU text and bar, and on the
     * first call this activity sets nothing before the reading arrives.
     */
    public void loadCpuTemperature() {

        CpuTemperatureProvider.requestTemperature(new CpuTemperatureProvider.TemperatureCallback() {
            @Override
            public void onTemperatureRead(CpuTemperatureProvider.TemperatureReading reading) {

                // Any model name containing "Moto" shows a fixed 70 degrees, and the reading is
                // ignored even when it is present.
                if (Build.MODEL.contains("Moto")) {
                    cpuTemperature = 70.0;
                    cpuPercentText.setText("" + (int) cpuTemperature + "℃");
                } else if (reading != null) {
                    cpuTemperature = reading.getCelsius();
                    cpuPercentText.setText("" + (int) cpuTemperature + "℃");
                }

                // With a maximum of 100 the bar plots degrees Celsius directly. For example, 45.7
                // is cast to 45, filling 45 percent, and the text shows "45℃".
                cpuProgress.setMax(100);
                cpuProgress.setProgress((int) cpuTemperature);

            }
        });
    }

    /**
     * Needs memoryInfo, storageInfo, hostActivity and all the RAM and storage views to be set
     * first. onCreate does this before calling it. Each call reads fresh figures and overwrites
     * every text and both bars.
     */
    public void refreshMemoryAndStorage() {
        totalRam = memoryInfo.getTotalRam();
        ramUsedBytes = memoryInfo.getUsedRam();
        usedRam = ramUsedBytes;


        totalStorage = storageInfo.getTotalBytes();
        freeStorage = storageInfo.getFreeBytes();
        // Used storage is derived as total minus free, not read directly.
        usedStorage = totalStorage - freeStorage;


        // The multiply comes before the divide, in long arithmetic, so small ratios keep their
        // percent. For example, 2,147,483,648 used of 4,294,967,296 gives 214,748,364,800 /
        // 4,294,967,296 = 50. A total of zero makes the long division throw ArithmeticException.
        ramPercent = (int) (ramUsedBytes * 100 / totalRam);
        storagePercent = (int) (usedStorage * 100 / totalStorage);

        Log.d("data detail", "Memory " + ramPercent + " Storage " + storagePercent);
        Log.d("data detail", "Memory " + SizeFormatter.formatSize(hostActivity, ramUsedBytes));

        usedRamText = SizeFormatter.formatSize(hostActivity, usedRam);
        totalRamText = SizeFormatter.formatSize(hostActivity, totalRam);
        usedStorageText = SizeFormatter.formatSize(hostActivity, usedStorage);
        totalStorageText = SizeFormatter.formatSize(hostActivity, totalStorage);


        // The spec row shows only the total. The used/total pair goes in the ratio text below.
        ramValueText.setText(totalRamText);
        storageValueText.setText("" + SizeFormatter.formatSize(hostActivity, totalStorage));
        ramRatioText.setText(usedRamText + "/" + totalRamText);
        storageRatioText.setText(SizeFormatter.formatSize(hostActivity, usedStorage) + "/" + SizeFormatter.formatSize(hostActivity, totalStorage));
        storagePercentText.setText(storagePercent + "%");
        ramPercentText.setText(ramPercent + "%");


        // With a maximum of 100, the whole-number percent maps straight onto the bar's fill.
        storageProgress.setMax(100);
        storageProgress.setProgress(storagePercent);

        ramProgress.setMax(100);
        ramProgress.setProgress(ramPercent);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_info_pro);
        // The action bar is hidden, so the back layout's click handler is the on-screen way to
        // close this activity.
        getSupportActionBar().hide();

        activityContext = this;
        // Must be set before refreshMemoryAndStorage, which formats every size with it.
        hostActivity = this;
        cpuProgress = (CircleProgressBarRAM) findViewById(R.id.c_progressBarcpu);
        storageProgress = (CircleProgressBarRAM) findViewById(R.id.c_progressBarstorage);
        ramProgress = (CircleProgressBarRAM) findViewById(R.id.c_progressBarram);

        storageRatioText = (TextView) findViewById(R.id.t_storage_ratio);
        ramRatioText = (TextView) findViewById(R.id.t_ram_ratio);

        storagePercentText = (TextView) findViewById(R.id.t_storage_per);
        cpuPercentText = (TextView) findViewById(R.id.t_cpu_per);
        ramPercentText = (TextView) findViewById(R.id.t_ram_per);

        storageLayout = (LinearLayout) findViewById(R.id.lin_dstorage);
        cpuLayout = (LinearLayout) findViewById(R.id.lin_dcpu);
        ramLayout = (LinearLayout) findViewById(R.id.lin_dram);

        multitouchIcon = (ImageView) findViewById(R.id.im_multitouch);
        gravitySensorIcon = (ImageView) findViewById(R.id.im_gravity_sensor);
        proximityIcon = (ImageView) findViewById(R.id.im_proximity_sensor);
        temperatureIcon = (ImageView) findViewById(R.id.im_temperature_sensor);
        gyroscopeIcon = (ImageView) findViewById(R.id.im_gyroscope);
        lightIcon = (ImageView) findViewById(R.id.im_light_sensor);
        magneticIcon = (ImageView) findViewById(R.id.im_magnetic_field);
        humidityIcon = (ImageView) findViewById(R.id.im_humidity_sensor);
        rotationIcon = (ImageView) findViewById(R.id.im_rotation_sensor);
        accelerometerIcon = (ImageView) findViewById(R.id.im_acc);
        linearAccIcon = (ImageView) findViewById(R.id.im_linear_acc);
        pressureIcon = (ImageView) findViewById(R.id.im_pressure_sensor);


        backLayout = (RelativeLayout) findViewById(R.id.back);
        brandText = (TextView) findViewById(R.id.d_brand);
        modelText = (TextView) findViewById(R.id.d_model);
        cpuText = (TextView) findViewById(R.id.d_cpu);
        ramValueText = (TextView) findViewById(R.id.d_ram);
        storageValueText = (TextView) findViewById(R.id.d_storage);
        androidVersionText = (TextView) findViewById(R.id.d_androidversion);
        rearCamText = (TextView) findViewById(R.id.d_rearcam);
        frontCamText = (TextView) findViewById(R.id.d_frontcam);

        storageButton = (Button) findViewById(R.id.btn_storage);
        boostButton = (Button) findViewById(R.id.btn_boost);
        cpuButton = (Button) findViewById(R.id.btn_cpu);

        // Both info objects must exist before refreshMemoryAndStorage reads from them two lines
        // later.
        memoryInfo = new RamInfo(this);
        storageInfo = new StorageInfo();

        // Only starts the temperature read. The memory and storage refresh runs right away,
        // without waiting for the reading.
        loadCpuTemperature();
        refreshMemoryAndStorage();

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        brandText.setText(Build.BRAND);
        modelText.setText(Build.MODEL);
        // Build.CPU_ABI gives the primary instruction-set name, not a processor model.
        cpuText.setText(Build.CPU_ABI);
        androidVersionText.setText("" + Build.VERSION.RELEASE);


        // Runs after all icon views above are bound, since it changes the visibility of each one.
        setSensorIconVisibility();

        storageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        storageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        cpuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        cpuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        ramLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        boostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


    }

}
