/*
 * Runs a timed storage-cleaning screen. On creation it vibrates briefly, spins the circular bar,
 * calls the package manager's freeStorage through reflection and starts a background counter,
 * while onStart fills in the storage figures. The counter thread posts each value to a main-thread
 * Handler that moves the vertical bar and its text. The runnable posted for 100 opens the next
 * screen and finishes this one, and the DStoCC extra saved in fromSource picks which screen that
 * is.
 */
package com.cynevo.studio.clean.booster.master.activites.cc;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.SDActivity;
import com.cynevo.studio.clean.booster.master.activites.battery_saver.BsOptActi;
import com.cynevo.studio.clean.booster.master.util.device.StorageSizes;
import com.cynevo.studio.clean.booster.master.util.device.StorageUtils;

import java.lang.reflect.Method;

public class CCActivity extends AppCompatActivity {
    private ProgressBar verticalProgress, circleProgress;
    TextView progressText, storageTitleText, statusText, percentText;
    /**
     * Created during construction on the main thread, so runnables posted to it from the counter
     * thread run on the UI thread.
     */
    private Handler handler = new Handler();
    Animation rotateAnim;
    /**
     * Non-null only when the launching intent carried DStoCC; openNextScreen then goes to the
     * battery-saver screen instead of SDActivity.
     */
    public String fromSource;
    private String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Written only by the counter thread; the UI runnables read a per-tick copy rather than this
     * field.
     */
    private int progressCounter = 0;

    /**
     * Fills the storage labels and the circular bar. It is called from onStart, so the figures
     * refresh each time the screen becomes visible. It is also where verticalProgress is first
     * looked up, and the counter's posted runnables depend on that.
     */
    private void updateStorageInfo() {

        TextView tvStorageTotal = (TextView) findViewById(R.id.txt_total_internal_mem_cache_cleaner);
        TextView tvStorageUsed = (TextView) findViewById(R.id.text_used_internal_mem_clean_cache);
        TextView tvStorageFree = (TextView) findViewById(R.id.text_free_internal_mem_clean_cache);
        verticalProgress = (ProgressBar) findViewById(R.id.vertical_progressbar_cache_cleaner);
        circleProgress = (ProgressBar) findViewById(R.id.circle_progressbar_cache_cleaner_menu);
        int percentInt = (int) StorageSizes.getUsedPercent();
        int totalInt = (int) StorageSizes.getTotalMegabytes();
        int usedInt = (int) StorageSizes.getUsedMegabytes();
        int freeInt = (int) StorageSizes.getFreeMegabytes();
        // Total and used are shown as formatted byte sizes, while the free label uses the megabyte
        // figure from StorageSizes.
        String total = Formatter.formatFileSize(this, StorageUtils.getTotalBytes());
        String used = Formatter.formatFileSize(this, StorageUtils.getUsedBytes());


        tvStorageTotal.setText(" " + total);
        tvStorageUsed.setText(" " + used);

        if (percentText != null) {
            percentText.setText(percentInt + " %");
        }
        if (tvStorageFree != null) {
            tvStorageFree.setText(freeInt + "  MB");
        }


        if (circleProgress != null) {
            // Max and progress are both in megabytes, so the fill is the used fraction: with 32000
            // MB total and 20000 MB used the bar sits at 62.5%.
            circleProgress.setMax(totalInt);
            circleProgress.setProgress(usedInt);
        }
    }

    private void startCleaning() {
        // Looked up here as well because onCreate calls this before onStart has run
        // updateStorageInfo.
        circleProgress = (ProgressBar) findViewById(R.id.circle_progressbar_cache_cleaner_menu);
        Toast.makeText(CCActivity.this, "Please wait...", Toast.LENGTH_LONG).show();
        circleProgress.startAnimation(rotateAnim);
        Toast.makeText(CCActivity.this, "Cleaning!", Toast.LENGTH_SHORT).show();


        // percentText, storageTitleText and statusText must already be bound, which is why
        // onCreate finds them before calling this; updateStorageInfo in onStart later overwrites
        // this percentage text.
        percentText.setText("hold");
        storageTitleText.setText("obtaining Memory");
        statusText.setText("processing...");
        invokeFreeStorage();
        runProgressThread();

    }

    private void runProgressThread() {

        new Thread(new Runnable() {
            public void run() {
                // Each tick sleeps 60 ms, so the full run to 100 takes about six seconds.
                // progressCounter is never reset, so this thread runs only once per activity
                // instance. It stops when the screen is closed.
                while (progressCounter < 100 && !isFinishing()) {

                    progressCounter++;

                    // Each runnable shows the value it was posted for.
                    final int progress = progressCounter;
                    handler.post(new Runnable() {
                        public void run() {

                            // Relies on verticalProgress having been assigned by updateStorageInfo
                            // in onStart before this runnable executes.
                            verticalProgress.setProgress(progress);

                            // With a max of 100 the text reads, for example, 42/100.
                            progressText.setText(progress + "/" + verticalProgress.getMax());

                            // Only the runnable posted for 100 navigates, and not once the
                            // screen is closed.
                            if (progress == 100 && !isFinishing()) {

                                openNextScreen();


                            }
                        }
                    });
                    try {
                        Thread.sleep(60);
                    } catch (
                            InterruptedException e) {
                        // An interrupted sleep is only logged, and the loop carries on to the next
                        // tick.
                        e.printStackTrace();
                    }
                }
            }
        }).

                start();
    }

    private void openNextScreen() {
        Intent nextIntent;
        // fromSource is read in onCreate after startCleaning, but this runs only when the counter
        // reaches 100, about six seconds later.
        if (fromSource != null) {
            nextIntent = new Intent(CCActivity.this, BsOptActi.class).putExtra("JCtoBSopt", "Sccess");
        } else {

            nextIntent = new Intent(CCActivity.this, SDActivity.class).putExtra("from", "CCActivity");
        }
        // CLEAR_TOP clears any activities above an existing instance of the target; finish then
        // removes this screen so Back cannot return to it.
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(nextIntent);
        finish();


    }

    // Calls the hidden PackageManager.freeStorage method through reflection to trim cached files
    private void invokeFreeStorage() {
        PackageManager pm = getPackageManager();
        // Only methods declared on the runtime implementation class are searched, and each one
        // named freeStorage is tried.
        Method[] methods = pm.getClass().getDeclaredMethods();
        for (Method m : methods) {
            if (m.getName().equals("freeStorage")) {
                try {

                    long desiredFreeStorage = Long.MAX_VALUE;
                    // Long.MAX_VALUE asks for as much free space as possible. An overload whose
                    // parameters don't fit these two arguments throws, and every exception is
                    // swallowed so the cleaning flow continues.
                    m.invoke(pm, desiredFreeStorage, null);
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cc);
        storageTitleText = (TextView) findViewById(R.id.tv_internal_storage_hd);
        progressText = (TextView) findViewById(R.id.txt_progress);
        percentText = (TextView) findViewById(R.id.cleaner_text_used_memory_percentage);
        statusText = (TextView) findViewById(R.id.textView8);
        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotaion_anim);
        Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // A 40 ms vibration marks the start of cleaning.
        vib.vibrate(40);
        startCleaning();
        fromSource = getIntent().getStringExtra("DStoCC");
    }

    @Override
    public void onStart() {
        updateStorageInfo();
        super.onStart();
    }
}
