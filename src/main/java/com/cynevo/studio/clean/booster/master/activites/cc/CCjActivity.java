/*
 * Shows internal storage usage and offers two actions: an app manager, and a junk cleaner that
 * needs write-storage permission. onStart refreshes the labels and the custom circular bar from
 * StorageSizes and StorageUtils each time the screen becomes visible. All four clickable views
 * share one onClick with a one-second debounce, and the two back controls finish the screen. When
 * permission is missing, the request result is forwarded to EasyPermissions, which then calls
 * onPermissionsGranted or onPermissionsDenied.
 */
package com.cynevo.studio.clean.booster.master.activites.cc;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.AppManagerActivity;
import com.cynevo.studio.clean.booster.master.activites.JunkExpandListActivity;
import com.cynevo.studio.clean.booster.master.custom_view.CircleProgressBarRAM;
import com.cynevo.studio.clean.booster.master.util.AppContextHolder;
import com.cynevo.studio.clean.booster.master.util.device.StorageSizes;
import com.cynevo.studio.clean.booster.master.util.device.StorageUtils;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class CCjActivity extends AppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private LinearLayout appManagerButton, junkCleanButton;
    TextView backText, freeGbText, storagePercentText, storageRatioText;
    /**
     * Elapsed-realtime of the last accepted click. It starts at 0, so the first tap is accepted
     * once the device has been up for more than a second.
     */
    private long lastClickTime = 0;
    private String[] storagePermissionList = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    ImageView backImage;
    CircleProgressBarRAM storageProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccj);

        appManagerButton = (LinearLayout) findViewById(R.id.btnAppManager);
        junkCleanButton = (LinearLayout) findViewById(R.id.btnJunkClean);
        backText = (TextView) findViewById(R.id.txtBack);
        backImage = (ImageView) findViewById(R.id.imgBack);
        storageProgressBar = (CircleProgressBarRAM) findViewById(R.id.c_progressBarstorage);

        appManagerButton.setOnClickListener(this);
        junkCleanButton.setOnClickListener(this);
        backText.setOnClickListener(this);
        backImage.setOnClickListener(this);


        // The shared application context is published only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppContextHolder.appContext = getApplicationContext();
        }

    }

    /**
     * Opens the junk list directly when permission is held. Otherwise it asks with request code
     * 123, and the list opens later from onPermissionsGranted.
     */
    private void checkStoragePermissionAndOpen() {
        if (EasyPermissions.hasPermissions(this, storagePermissionList)) {
            Intent intent = new Intent(CCjActivity.this, JunkExpandListActivity.class);
            startActivity(intent);

        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.rationale_storage),
                    123,
                    storagePermissionList);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is what makes EasyPermissions invoke the PermissionCallbacks methods below;
        // without it neither runs.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    /**
     * Looks up its views on every call and mixes two sources: formatted byte sizes from
     * StorageUtils for the text, and megabytes from StorageSizes for the percentage, the free-MB
     * label and the bar.
     */
    private void updateStorageViews() {
        storageRatioText = (TextView) findViewById(R.id.t_storage_ratio);
        storagePercentText = (TextView) findViewById(R.id.t_storage_per);
        TextView tvStorageTotal = (TextView) findViewById(R.id.tv_total_mem_ccj);
        TextView tvStorageUsed = (TextView) findViewById(R.id.tv_used_mem_ccj);
        TextView tvStorageFree = (TextView) findViewById(R.id.tv_free_mem_ccj);
        freeGbText = (TextView) findViewById(R.id.tv_freegb_ccj);
        int percentInt = (int) StorageSizes.getUsedPercent();
        int totalInt = (int) StorageSizes.getTotalMegabytes();
        int usedInt = (int) StorageSizes.getUsedMegabytes();
        int freeInt = (int) StorageSizes.getFreeMegabytes();
        String total = Formatter.formatFileSize(this, StorageUtils.getTotalBytes());
        String used = Formatter.formatFileSize(this, StorageUtils.getUsedBytes());
        String free = Formatter.formatFileSize(this, StorageUtils.getAvailableBytes());


        tvStorageTotal.setText(" " + total);
        tvStorageUsed.setText(" " + used);
        freeGbText.setText(" " + free);
        if (tvStorageFree != null) {
            tvStorageFree.setText(freeInt + "  MB");
        }

        // Recomputed from the same calls as total and free above; the ratio reads free over total,
        // for example 12 GB/32 GB.
        String total2 = Formatter.formatFileSize(this, StorageUtils.getTotalBytes());
        String free2 = Formatter.formatFileSize(this, StorageUtils.getAvailableBytes());


        storagePercentText.setText(percentInt + " %");
        storageRatioText.setText(String.format("%s/%s", free2, total2));
        if (storageProgressBar != null) {
            // Max and progress are both in megabytes, so the bar shows the used share: with 64000
            // MB total and 48000 MB used it is three quarters full.
            storageProgressBar.setMax(totalInt);
            storageProgressBar.setProgress(usedInt);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Opens the junk list whatever the request code, since 123 is the only request this screen
        // makes.
        Intent intent = new Intent(CCjActivity.this, JunkExpandListActivity.class);
        startActivity(intent);

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial only logs the request code and the number of denied permissions; the user stays
        // on this screen.
        Log.d("CCj", "onPermissionsDenied:" + requestCode + ":" + perms.size());
        EasyPermissions.somePermissionPermanentlyDenied(this, perms);

    }

    @Override
    public void onClick(View view) {
        // Clicks within 1000 ms of the last accepted one are ignored and do not move the window.
        // Taps at 0, 600 and 1100 ms accept the first and third.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.btnAppManager:
                Intent intent = new Intent(CCjActivity.this, AppManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.btnJunkClean:

                checkStoragePermissionAndOpen();
                break;

            case R.id.txtBack:
                finish();
                break;

            case R.id.imgBack:
                finish();
                break;
        }

    }


    @Override
    public void onStart() {
        updateStorageViews();
        super.onStart();
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves like Back and reports the event as handled.
        super.onBackPressed();
        return true;
    }


}
