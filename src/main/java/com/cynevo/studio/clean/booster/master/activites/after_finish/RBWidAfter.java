/*
 * Shows the device's free memory and offers buttons that open other tool screens or the home
 * screen. onCreate inflates the layout, binds all six buttons to this one click listener and fills
 * the memory text. onClick dispatches by view id. Each navigation opens its target with NEW_TASK
 * and CLEAR_TOP and then finishes this activity, so it does not stay on the back stack; the finish
 * button only closes it. A shared timestamp limits taps to one per second.
 */
package com.cynevo.studio.clean.booster.master.activites.after_finish;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.JunkExpandListActivity;
import com.cynevo.studio.clean.booster.master.activites.MainActivity;
import com.cynevo.studio.clean.booster.master.activites.battery_saver.BsOptActi;
import com.cynevo.studio.clean.booster.master.activites.cc.CCActivity;
import com.cynevo.studio.clean.booster.master.activites.cd.CPUCoolerInfoActivity;
import com.cynevo.studio.clean.booster.master.activites.rb.RBActivity;
import com.cynevo.studio.clean.booster.master.util.AppContextHolder;

import java.text.DecimalFormat;

public class RBWidAfter extends AppCompatActivity implements View.OnClickListener {

    LinearLayout finishLayout,homeLayout;
    ImageView powerButton,cacheCleanButton,batterySaverButton,cpuCoolerButton;
    TextView ramText;
    /**
     * Uptime in milliseconds of the last accepted tap. It starts at 0, so the first tap passes
     * once the device has been up longer than a second.
     */
    private long lastClickTime = 0;
    String availableMemory;

    /**
     * Picks the cleaning screen by platform level: CCActivity below KitKat, otherwise
     * JunkExpandListActivity. It then closes this screen, like the other navigation buttons do.
     */
    private void startCleanActivity() {
        Intent intent;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT)
            intent = new Intent(RBWidAfter.this, CCActivity.class);
        else
            intent = new Intent(RBWidAfter.this, JunkExpandListActivity.class);
        // With CLEAR_TOP, a target already in the task is brought forward and the activities above
        // it are removed, instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void updateRamInfo() {
        ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        availableMemory = Formatter.formatFileSize(getBaseContext(), memoryInfo.availMem);
        // The integer division runs first and drops the fraction, and the double division then
        // gives two decimals. For example, an availMem of 2,117,152,000 gives 2000, and 2000 /
        // 950.00 = 2.105..., which is shown as 2.11 followed by the resource text.
        long ramAvail = memoryInfo.availMem / 1058576;
        double gbAvail = ramAvail / 950.00;
        // The resource text is part of the pattern, so it prints as a suffix after the number.
        String pattern = "0.00" + getString(R.string.tx_ram_free_now);
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        if (ramText != null)
            ramText.setText(decimalFormat.format(gbAvail));
    }

    @Override
    public void onClick(View view) {
        // Taps that come less than 1000 ms after the last accepted one are dropped, and only
        // accepted taps reset the timer. For example, after a tap accepted at 5000, a tap at 5800
        // is dropped and one at 6100 goes through.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
            return;
        lastClickTime = SystemClock.elapsedRealtime();

        Intent intent;
        switch (view.getId()) {
            case R.id.btn_power_rbwidg:
                intent = new Intent(RBWidAfter.this, RBActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

            case R.id.btn_cc_rbwidg:
                startCleanActivity();
                break;

            case R.id.btn_bs_rbwidg:
                intent = new Intent(RBWidAfter.this, BsOptActi.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

            case R.id.btn_cd_rbwidg:
                intent = new Intent(RBWidAfter.this, CPUCoolerInfoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

            case R.id.btn_home_rbwidg:
                intent = new Intent(RBWidAfter.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

            case R.id.btn_finish_rbwidg:
                finish();
                break;
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rbwid_after);

        finishLayout=(LinearLayout)findViewById(R.id.btn_finish_rbwidg);
        powerButton=(ImageView)findViewById(R.id.btn_power_rbwidg);
        cacheCleanButton=(ImageView)findViewById(R.id.btn_cc_rbwidg);
        batterySaverButton=(ImageView)findViewById(R.id.btn_bs_rbwidg);
        cpuCoolerButton=(ImageView)findViewById(R.id.btn_cd_rbwidg);
        homeLayout=(LinearLayout)findViewById(R.id.btn_home_rbwidg);


        finishLayout.setOnClickListener(this);
        powerButton.setOnClickListener(this);
        cacheCleanButton.setOnClickListener(this);
        batterySaverButton.setOnClickListener(this);
        cpuCoolerButton.setOnClickListener(this);
        homeLayout.setOnClickListener(this);

        // ramText must be looked up before updateRamInfo runs, otherwise its null check skips
        // setting the text.
        ramText=(TextView)findViewById(R.id.tx_ram_rbwidg);
        updateRamInfo();

        // The application context is put in the shared holder only on KitKat and later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            AppContextHolder.appContext = getApplicationContext();
    }
}
