/*
 * Shows the battery's state, plug source, temperature, health, level, scale, voltage, technology
 * and presence, and links to the saver screen, the home screen and a widget hint toast. onCreate
 * first fills the text views from values kept in default shared preferences and starts
 * MonitorService. After that, two receivers for the sticky ACTION_BATTERY_CHANGED broadcast keep
 * the views current: one tied to onResume/onPause feeds updateInfo, and one tied to onStart/onStop
 * sets only the presence text. On destroy the service is stopped only when no battery widget is
 * counted.
 */
package com.cynevo.studio.clean.booster.master.activites.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.MainActivity;
import com.cynevo.studio.clean.booster.master.activites.battery_saver.BSMain;
import com.cynevo.studio.clean.booster.master.app_widget.battery.BatteryWidget;
import com.cynevo.studio.clean.booster.master.model.battery.BatteryInfo;
import com.cynevo.studio.clean.booster.master.service.Battery.MonitorService;

public class BatteryActivity extends AppCompatActivity {
    ImageButton batterySaverButton;
    ImageButton widgetButton;
    LinearLayout homeLayout;
    ImageView backImage;
    /**
     * Static, so the last presence value from the receiver is shared by every instance of this
     * class for the life of the process.
     */
    static boolean batteryPresent;
    private TextView backText, stateText, healthText, plugText, levelText, scaleText, voltageText, temperatureText, technologyText, presentText;

    /**
     * Registered in onResume and unregistered in onPause, so the detail fields update only while
     * the screen is in the foreground; because the broadcast is sticky, registering delivers the
     * latest battery state at once.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            final String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED))
                updateInfo(new BatteryInfo(intent));
        }
    };
    /**
     * Registered in onStart and unregistered in onStop, independently of batteryReceiver, and
     * writes only the presence text, as true or false, from the broadcast's present extra.
     */
    private BroadcastReceiver presentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            batteryPresent = intent.getExtras().getBoolean("present");
            presentText.setText(batteryPresent + "");
        }
    };

    /**
     * Writes every detail field except presence from one BatteryInfo; it is called once from
     * onCreate with stored values and then on each broadcast, both on the main thread because the
     * receivers are registered without a handler.
     */
    private synchronized void updateInfo(final BatteryInfo batteryinfo) {
        stateText.setText(getStatusText(this, batteryinfo));
        plugText.setText(getPlugText(batteryinfo));
        temperatureText.setText(getTemperatureText(batteryinfo));
        healthText.setText(getHealthText(batteryinfo));
        levelText.setText(getLevelText(batteryinfo));
        scaleText.setText(getScaleText(batteryinfo));
        voltageText.setText(getVoltageText(batteryinfo));
        technologyText.setText(getTechnologyText(batteryinfo));
    }

    /**
     * Public and static so other classes can reuse the status wording with their own Context; any
     * status code outside the four handled ones maps to the unknown string.
     */
    public static String getStatusText(Context context, BatteryInfo batteryinfo) {
        int textRes = R.string.unknown;
        switch (batteryinfo.getStatus()) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                textRes = R.string.batteryStatusCharging;
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                textRes = R.string.batteryStatusDischarging;
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                textRes = R.string.batteryStatusNotCharging;
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                textRes = R.string.batteryStatusFull;
                break;
            default:
                textRes = R.string.unknown;
                break;
        }
        return context.getString(textRes);
    }

    /**
     * Only AC and USB get their own text; every other plugged value, including 0 when nothing is
     * connected and any other plug type, shows the none text.
     */
    private String getPlugText(BatteryInfo batteryinfo) {
        int textRes = R.string.unknown;
        switch (batteryinfo.getPlugged()) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                textRes = R.string.batteryPlugAC;
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                textRes = R.string.batteryPlugUSB;
                break;
            default:
                textRes = R.string.batteryPlugNone;
        }
        return getString(textRes);
    }

    private String getTemperatureText(BatteryInfo batteryinfo) {
        // The value is divided by 10 as a float and suffixed with a degree sign and C, so a
        // reading of 315 displays as 31.5° C.
        return batteryinfo.getTemperature() / 10f + "\u00B0 " + "C";
    }

    private String getHealthText(BatteryInfo batteryinfo) {
        int textRes = R.string.unknown;
        // Health codes not listed here, such as the cold code, fall to the unknown string.
        switch (batteryinfo.getHealth()) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                textRes = R.string.batteryHealthGood;
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                textRes = R.string.batteryHealthOverheat;
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                textRes = R.string.batteryHealthDead;
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                textRes = R.string.batteryHealthOverVoltage;
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                textRes = R.string.batteryHealthUnspecifiedFailure;
                break;
            default:
                textRes = R.string.unknown;
                break;
        }
        return getString(textRes);
    }

    private String getLevelText(BatteryInfo batteryinfo) {
        // Shows the raw level with a percent sign and does not divide it by the scale; a level of
        // 80 shows as 80%.
        return (String.valueOf(batteryinfo.getLevel()) + "%");
    }

    private String getScaleText(BatteryInfo batteryinfo) {
        return String.valueOf(batteryinfo.getScale());
    }

    private String getVoltageText(BatteryInfo batteryinfo) {
        // Voltage is printed as stored, in millivolts; 4200 becomes 4200mV.
        return String.valueOf(batteryinfo.getVoltage()) + "mV";
    }

    private String getTechnologyText(BatteryInfo batteryinfo) {
        return batteryinfo.getTechnology();
    }


    /**
     * Looks up and wires the widget button; setContentView must already have run, or findViewById
     * returns null and setOnClickListener throws.
     */
    public void setupWidgetButton() {
        widgetButton = (ImageButton) findViewById(R.id.widget_btn_big);
        widgetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == widgetButton) {
                    LayoutInflater inflater = getLayoutInflater();
                    // Inflates the custom toast layout and shows it centred horizontally for the
                    // long duration instead of a plain text toast.
                    View layout = inflater.inflate(R.layout.custom_toast_for_widget, (ViewGroup) findViewById(R.id.custom_toast_layout_widget));
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();

                }
            }
        });

    }

    public void setupSaverButton() {
        batterySaverButton = (ImageButton) findViewById(R.id.battery_saver_btn_from_battery_info);
        batterySaverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BatteryActivity.this, BSMain.class);
                // CLEAR_TOP brings an existing saver screen to the front by clearing the
                // activities above it, and finish removes this screen so back does not return
                // here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                BatteryActivity.this.startActivity(intent);
                BatteryActivity.this.finish();
            }

        });

    }


    public void setupHomeButton() {
        homeLayout = (LinearLayout) findViewById(R.id.btn_home_batteryinfo);


        homeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BatteryActivity.this, MainActivity.class);
                // Same pattern as the saver button: open the main screen and finish this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                BatteryActivity.this.startActivity(intent);
                BatteryActivity.this.finish();
            }
        });

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the setup methods and lookups below, which all call findViewById on this
        // layout.
        setContentView(R.layout.activity_battery);

        setupWidgetButton();
        setupSaverButton();
        setupHomeButton();
        backImage = (ImageView) findViewById(R.id.imgBack);
        backText = (TextView) findViewById(R.id.txtBack);
        stateText = (TextView) findViewById(R.id.state);
        plugText = (TextView) findViewById(R.id.plug);
        levelText = (TextView) findViewById(R.id.level);
        scaleText = (TextView) findViewById(R.id.scale);
        voltageText = (TextView) findViewById(R.id.voltage);
        temperatureText = (TextView) findViewById(R.id.temperature);
        technologyText = (TextView) findViewById(R.id.technology);
        healthText = (TextView) findViewById(R.id.health);
        presentText = (TextView) findViewById(R.id.present);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Fills the fields from previously stored values, so the screen is not blank before the
        // first broadcast reaches batteryReceiver after onResume.
        SharedPreferences sharedPrefferences = PreferenceManager.getDefaultSharedPreferences(this);
        updateInfo(new BatteryInfo(sharedPrefferences));
        // Runs on every creation; startService on an already running service does not create a
        // second instance.
        startService(new Intent(this, MonitorService.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service stays running while getWidgetCount reports any placed widget, because it is
        // stopped only on a count of zero.
        final int widgetCount = BatteryWidget.getWidgetCount(this);
        if (widgetCount == 0) {
            stopService(new Intent(this, MonitorService.class));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws, so the two calls must stay symmetric.
        unregisterReceiver(batteryReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, intentFilter);
    }

    @Override
    public void onStart() {
        registerReceiver(presentReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        super.onStart();
    }

    @Override
    public void onStop() {
        // Pairs with onStart, so presentReceiver is registered only while the activity is started.
        unregisterReceiver(presentReceiver);
        super.onStop();
    }
}
