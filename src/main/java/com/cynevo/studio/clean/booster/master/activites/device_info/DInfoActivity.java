/*
 * Shows a read-only device summary. Model, OS version, screen diagonal, natural orientation and
 * touchscreen type come from DeviceInfo, and brand and manufacturer come from Build. All of these
 * are written once in onCreate. Total storage and total RAM are written in onStart instead, so
 * they are worked out again each time the screen becomes visible. onStart always follows onCreate,
 * so ramText and storageText are already bound when they are filled.
 */
package com.cynevo.studio.clean.booster.master.activites.device_info;

import android.app.ActivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.widget.TextView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.util.device.DeviceInfo;
import com.cynevo.studio.clean.booster.master.util.device.StorageUtils;

import java.text.DecimalFormat;

public class DInfoActivity extends AppCompatActivity {

    private TextView ramText;
    String availMemText;
    DeviceInfo deviceInfo;
    private TextView storageText;

    private String getManufacturer() {
        // Concatenating with "" turns a null value into the text "null" rather than passing null
        // to setText.
        return "" + Build.MANUFACTURER;
    }

    private void updateStorageText() {

        String totalStorage = Formatter.formatFileSize(this, StorageUtils.getTotalBytes());

        storageText.setText(getString(R.string.heart_txt_storage) + " " + totalStorage);

    }

    private void updateMemoryInfo() {

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // Kept in a field, but the RAM line below is built from totalMem, not from this value.
        availMemText = Formatter.formatFileSize(this, memoryInfo.availMem);

        // MemoryInfo.totalMem exists only from API 16. On older devices the RAM view keeps
        // whatever its layout sets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            DecimalFormat format = new DecimalFormat(" 0.00 GB");
            // Long division by 1048000 happens before the cast, so the fraction is dropped. The
            // result is then divided by 950. For example, a totalMem of 4,000,000,000 gives 3816,
            // then 3816 / 950 = 4.0168, which is shown as " 4.02 GB".
            double realCapacity = (double) (memoryInfo.totalMem / 1048000L);

            if (ramText != null)
                ramText.setText(getString(R.string.txt_ram) + " " + format.format(realCapacity / 950.0));

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow in the action bar behaves exactly like the back key.
        super.onBackPressed();
        return true;
    }

    public void showDeviceInfo() {

        ((TextView) findViewById(R.id.device_name)).setText(getString(R.string.device_label) + " " + deviceInfo.getModel());

        ((TextView) findViewById(R.id.os_version)).setText(getString(R.string.os_version_label) + " " + deviceInfo.getOsVersion());

        ((TextView) findViewById(R.id.txt_diagonal_size_inches)).setText(getString(R.string.screen_class_label) + " " + Double.toString(deviceInfo.getDiagonalInches()) + getString(R.string.inches));

        ((TextView) findViewById(R.id.txt_natural_orientation)).setText(getString(R.string.natural_orientation_label) + " " + deviceInfo.getOrientationLabel(this));

        ((TextView) findViewById(R.id.txt_touchscreen)).setText(getString(R.string.touchscreen_label) + " " + deviceInfo.getTouchscreenLabel(this));


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_dinfo);
        deviceInfo = new DeviceInfo(this);

        // Must run after deviceInfo is created on the line before, since every label it fills
        // reads from it.
        showDeviceInfo();

        ramText = (TextView) findViewById(R.id.total_ram_di);
        storageText = (TextView) findViewById(R.id.total_storage_dinfo);
        TextView manufactureTextView = (TextView) findViewById(R.id.text_view);

        ((TextView) findViewById(R.id.device_brand)).setText(getString(R.string.brand) + " " + Build.BRAND);

        manufactureTextView.setText(getString(R.string.manufacturer) + " " + getManufacturer());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both figures are refreshed on every start, not only on first creation.
        updateStorageText();
        updateMemoryInfo();
    }
}
