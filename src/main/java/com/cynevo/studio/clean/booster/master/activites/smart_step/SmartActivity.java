/*
 * Hub screen listing ten numbered steps, each button launching a separate feature activity, with a
 * text and an image back control that close the screen. onCreate inflates the layout, looks up all
 * twelve views and registers the activity as their single click listener; onClick then switches on
 * the view id to pick the destination. A one-second guard drops repeated taps, and step 2 chooses
 * its target by platform API level.
 */
package com.cynevo.studio.clean.booster.master.activites.smart_step;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.AppManagerActivity;
import com.cynevo.studio.clean.booster.master.activites.MemoryCleanActivity;
import com.cynevo.studio.clean.booster.master.activites.apps_share.AppShareMain;
import com.cynevo.studio.clean.booster.master.activites.battery_saver.BSMain;
import com.cynevo.studio.clean.booster.master.activites.cc.CCjActivity;
import com.cynevo.studio.clean.booster.master.activites.device_test.DTMain;
import com.cynevo.studio.clean.booster.master.activites.ds.DSPro;
import com.cynevo.studio.clean.booster.master.activites.rb.RBActivity;
import com.cynevo.studio.clean.booster.master.activites.task_manager.TaskManagerMainActivty;

/**
 * Activity Shows Smart Steps
 */

public class SmartActivity extends AppCompatActivity implements View.OnClickListener
{
    //View Objects
    Button step1Button;
    Button step2Button;
    Button step3Button;
    Button step4Button;
    Button step5Button;
    Button step6Button;
    Button step7Button;
    Button step8Button;
    Button step9Button;
    Button step10Button;
    TextView backText;
    ImageView backImage;

    /**
     * Makes action bar Up behave like the back key; returning true marks the navigation as
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        super.onBackPressed();
        return true;
    }

    /**
     * Uptime in ms of the last accepted click, shared by every button on this screen.
     */
    private long lastClickTime = 0;

    /**
     * This method is for Performing Action on the specific click event.
     * @param view view
     */
    @Override
    public void onClick(View view) {
        // Debounce against double-launching activities: a tap at 8400 after an accepted click at
        // 8000 is only 400 ms later and returns early.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // Set only after the guard passes, so rapid tapping cannot keep pushing the window
        // forward.
        lastClickTime = SystemClock.elapsedRealtime();
        // Declared once and reassigned per case; the back cases and default leave it null and
        // never pass it to startActivity.
        Intent i = null;
        switch (view.getId()) {
            case R.id.btnStep1:
                i = new Intent(SmartActivity.this, DSPro.class);
                startActivity(i);
                break;
            case R.id.btnStep2:
                // SDK_INT above 19 means API 20 and newer open MemoryCleanActivity; a device on
                // API 19 or older gets TaskManagerMainActivty instead. Example: API 19 fails the
                // test and takes the else branch.
                if(Build.VERSION.SDK_INT > 19)
                {
                    i = new Intent(SmartActivity.this, MemoryCleanActivity.class);
                }
                else
                {
                    i = new Intent(SmartActivity.this, TaskManagerMainActivty.class);
                }
                startActivity(i);
                break;
            case R.id.btnStep3:
                i = new Intent(SmartActivity.this, AppManagerActivity.class);
                startActivity(i);
                break;
            // Steps 4 and 5 open the two helper screens in this same package, each of which offers
            // its own links into system settings.
            case R.id.btnStep4:
                //Intent to call Battery Usage Activity
                i = new Intent(SmartActivity.this, BatteryUsageSmartActiviry.class);
                startActivity(i);
                break;
            case R.id.btnStep5:
                //Intent to call Network Limit Activity
                i = new Intent(SmartActivity.this, NetworkLimitSmartActivity.class);
                startActivity(i);
                break;
            case R.id.btnStep6:
                i = new Intent(SmartActivity.this, CCjActivity.class);
                startActivity(i);
                break;
            case R.id.btnStep7:
                i = new Intent(SmartActivity.this, AppShareMain.class);
                startActivity(i);
                break;
            case R.id.btnStep8:
                i = new Intent(SmartActivity.this, DTMain.class);
                startActivity(i);
                break;

            case R.id.btnStep9:
                i = new Intent(SmartActivity.this, RBActivity.class);
                startActivity(i);
                break;

            case R.id.btnStep10:
                i = new Intent(SmartActivity.this, BSMain.class);
                startActivity(i);
                break;
            // Both back controls end this activity and return to whatever launched it.
            case R.id.txtBack:
                finish();
                break;
            case R.id.imgBack:
                finish();
                break;


            // Only the twelve views registered in onCreate use this listener and each id has a
            // case, so this branch is not reached from this screen.
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart);
        backText = (TextView) findViewById(R.id.txtBack);
        backImage = (ImageView) findViewById(R.id.imgBack);
        // Each cast assumes the layout declares a Button (or subclass) for that id; otherwise it
        // throws ClassCastException at startup.
        step1Button = (Button)findViewById(R.id.btnStep1);
        step2Button = (Button)findViewById(R.id.btnStep2);
        step3Button = (Button)findViewById(R.id.btnStep3);
        step4Button = (Button)findViewById(R.id.btnStep4);
        step5Button = (Button)findViewById(R.id.btnStep5);
        step6Button = (Button)findViewById(R.id.btnStep6);
        step7Button = (Button)findViewById(R.id.btnStep7);
        step8Button = (Button)findViewById(R.id.btnStep8);
        step9Button = (Button)findViewById(R.id.btnStep9);
        step10Button = (Button)findViewById(R.id.btnStep10);
        // All views share this activity as listener, so adding a step needs both a registration
        // here and a case in onClick.
        backText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        step1Button.setOnClickListener(this);
        step2Button.setOnClickListener(this);
        step3Button.setOnClickListener(this);
        step4Button.setOnClickListener(this);
        step5Button.setOnClickListener(this);
        step6Button.setOnClickListener(this);
        step7Button.setOnClickListener(this);
        step8Button.setOnClickListener(this);
        step9Button.setOnClickListener(this);
        step10Button.setOnClickListener(this);

    }
}
