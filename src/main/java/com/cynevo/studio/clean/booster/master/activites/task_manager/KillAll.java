/*
 * One-button screen that, on tap, vibrates, shows two toasts and then asks ActivityManager to kill
 * the background processes of every installed application that is not flagged as a system app and
 * is not one excluded package. onCreate must inflate the layout before setupKillButton runs,
 * because that method looks the button up in the inflated view tree.
 */
package com.cynevo.studio.clean.booster.master.activites.task_manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cynevo.studio.clean.booster.master.R;

import java.util.List;

/**
 * Activity Kills all the Apps In Single Tap Except System Apps
 */

public class KillAll extends AppCompatActivity
{
    //View Objects
    ImageButton killAllButton;

    /**
     * This Method SetUp the Kill All Button
     */

    public void setupKillButton()
    {
        // findViewById searches the content view, so this only finds the button after
        // setContentView has run.
        killAllButton = (ImageButton)findViewById(R.id.big_kill_btn);
        killAllButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //Vibrator Settings
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                // Vibrates for 300 ms as feedback before any processes are touched.
                vibrator.vibrate(300);

                // Both toasts are queued before the loop runs, so they appear whatever the kill
                // calls achieve; the second shows after the first ends.
                Toast.makeText(KillAll.this, "All Apps have been killed", Toast.LENGTH_SHORT).show();
                Toast.makeText(KillAll.this, "Enjoy More Speed!!", Toast.LENGTH_SHORT).show();

                //Activity Manager:- Use for Killing All the Apps in Single Tap
                ActivityManager am = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
                List<ApplicationInfo> packages;
                PackageManager pm;
                pm = getPackageManager();
                // Flags 0 asks for the basic ApplicationInfo of each installed package with no
                // extra metadata.
                packages = pm.getInstalledApplications(0);
                for (ApplicationInfo packageInfo : packages)
                {
                    // FLAG_SYSTEM has the value 1, so the masked result is 1 exactly when the
                    // system bit is set; e.g. flags 0x3 gives 1 and the package is skipped.
                    if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
                    {
                        continue;
                    }
                    // Exact string match, so one specific package is never targeted.
                    if (packageInfo.packageName.equals("techsoul.cachesize"))
                    {
                        continue;
                    }
                    // Only background processes of that package are affected, and the call needs
                    // the KILL_BACKGROUND_PROCESSES permission.
                    am.killBackgroundProcesses(packageInfo.packageName);
                }
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kill_all);
        // Runs after setContentView so the button lookup succeeds.
        setupKillButton();
    }
}
