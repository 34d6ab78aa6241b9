/*
 * Shows a screen for fixing the issues DSPro counted. issueCount is seeded from
 * DSPro.totalThreats, and a card is shown for each issue: clipboard, unknown sources and developer
 * (ADB) settings. Clicks pass a one-second debounce, then clear the clipboard, open a system
 * settings page or change the Wi-Fi text. On return from a settings page, onRestart rechecks the
 * settings that were on at creation and lowers issueCount for each one now off. onStart then
 * redraws the count and switches to the solved state when the count is 0.
 */
package com.cynevo.studio.clean.booster.master.activites.ds;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.MainActivity;

public class EnableUnSources extends AppCompatActivity
        implements View.OnClickListener {
    TextView processingText, issuesSolvedText, greatWorkText, wifiPassText;
    ImageView shieldImage, circleImage;
    CardView clipboardCard, securityCard, settingsCard;
    Button wifiPasswordButton;
    /**
     * Never drops below 0, because every decrement checks that the count is positive first.
     */
    int issueCount;
    Animation fadeAnimation;
    /**
     * Set in onCreate through the two check methods and cleared once the issue is counted as
     * solved. onRestart uses them to decide which settings to recheck.
     */
    boolean adbEnabled, unknownSourcesEnabled;
    Context context = this;
    /**
     * Time of the last accepted click from SystemClock.elapsedRealtime, in milliseconds; the
     * starting value of 0 lets the first click through.
     */
    private long lastClickTime = 0;

    /**
     * Only the positive button acts. It lowers issueCount by one (not below 0), hides the
     * clipboard card, shows the solved state if the count is now 0, and then clears the clipboard.
     * Cancel only dismisses the dialog.
     */
    private void confirmClearClipboard() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (issueCount > 0) {
                        issueCount--;
                    }

                    processingText.setText("" + issueCount);

                    clipboardCard.setVisibility(View.GONE);

                    // Runs before clearClipboard, so the solved state can appear even when the
                    // clipboard service is unavailable.
                    updateSafeState();

                    clearClipboard();
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.tx_keep_clipboard)).setPositiveButton(getString(R.string.continue_a),
                dialogClickListener).setNegativeButton(getString(R.string.cancel), dialogClickListener).show();
    }

    private void clearClipboard() {
        ClipboardManager clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipBoard != null) {
            // Replaces the primary clip with a single space as plain text.
            ClipData clip = ClipData.newPlainText("label", " ");
            clipBoard.setPrimaryClip(clip);
            Toast.makeText(EnableUnSources.this, getString(R.string.successfully_done),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads INSTALL_NON_MARKET_APPS with no default, so a missing setting throws and is only
     * logged. The security settings page opens when the value is nonzero or missing; when it is
     * already 0, the click does nothing.
     */
    private void openSecuritySettings() {

        int unknownSourcesDisabled = 0;
        try {
            if (Settings.Secure.getInt(getContentResolver(),
                    Settings.Global.INSTALL_NON_MARKET_APPS) == 0) {
                unknownSourcesDisabled = 1;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (unknownSourcesDisabled == 0) {
            startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
        }


    }

    private void openDeveloperSettings() {
        startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
    }

    /**
     * Only changes the text and the button label; nothing here reads or changes Wi-Fi settings.
     * The view is looked up again on every click.
     */
    private void showPasswordChanged() {
        Toast.makeText(EnableUnSources.this, "Great Work!!", Toast.LENGTH_LONG).show();

        wifiPassText = (TextView) findViewById(R.id.tx_change_wifi_pass);
        wifiPassText.setText(getString(R.string.text_ds_pass_has_changed));
        wifiPasswordButton.setText(getString(R.string.sd_txt_done));
    }

    /**
     * Called from onRestart only while ADB counts as an open issue. If ADB is now off, it counts
     * one issue as solved, clears adbEnabled so later restarts do not count it again, and hides
     * the card.
     */
    private void updateAdbCard() {
        try {
            if (Settings.Secure.getInt(getContentResolver(),
                    Settings.Global.ADB_ENABLED, 0) == 1) {
                settingsCard.setVisibility(View.VISIBLE);
            } else {
                if (issueCount > 0) {
                    issueCount--;
                }
                adbEnabled = false;
                settingsCard.setVisibility(View.GONE);
            }
        } catch (IllegalArgumentException e) {
            Toast.makeText(this, "Caught an IllegalArgumentException...", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Same flow as updateAdbCard, applied to the unknown-sources setting and the security card.
     */
    private void updateUnknownSourcesCard() {
        try {
            if (Settings.Secure.getInt(getContentResolver(),
                    Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1) {
                securityCard.setVisibility(View.VISIBLE);
            } else {
                if (issueCount > 0) {
                    issueCount--;
                }
                unknownSourcesEnabled = false;
                securityCard.setVisibility(View.GONE);
            }
        } catch (IllegalArgumentException e) {
            Toast.makeText(this, "Caught an IllegalArgumentException...", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the count is 0, and has no branch that returns to the red state.
     */
    private void updateSafeState() {
        if (issueCount == 0) {
            processingText.setVisibility(View.GONE);
            issuesSolvedText.setText(getString(R.string.text_ds_issues_are_solved));
            greatWorkText.setText(getString(R.string.text_ds_great_work));
            circleImage.setImageResource(R.drawable.circle_of_sheild_png);
            shieldImage.setImageResource(R.drawable.shield_green_png);
            settingsCard.setVisibility(View.GONE);
            securityCard.setVisibility(View.GONE);
        }
    }

    /**
     * Runs once from onCreate. It stores the flag for onRestart and shows the developer-settings
     * card only when ADB is on; a missing setting reads as 0.
     */
    private void checkAdbSetting() {
        try {
            adbEnabled = Settings.Secure.getInt(getContentResolver(),
                    Settings.Global.ADB_ENABLED, 0) == 1;

            if (adbEnabled) {
                settingsCard.setVisibility(View.VISIBLE);
            } else {
                settingsCard.setVisibility(View.GONE);
            }
        } catch (IllegalArgumentException e) {
            Toast.makeText(this, "Caught an IllegalArgumentException...", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Same as checkAdbSetting for the unknown-sources flag and the security card.
     */
    private void checkUnknownSourcesSetting() {
        try {
            unknownSourcesEnabled = Settings.Secure.getInt(getContentResolver(),
                    Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;

            if (unknownSourcesEnabled) {
                securityCard.setVisibility(View.VISIBLE);
            } else {
                securityCard.setVisibility(View.GONE);
            }
        } catch (IllegalArgumentException e) {
            Toast.makeText(this, "Caught an IllegalArgumentException...", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * CLEAR_TOP removes activities above an existing MainActivity in the task, and finish closes
     * this screen as well.
     */
    private void goBackToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    @Override
    public void onClick(View v) {

        // Ignores any click within 1000 ms of the last accepted one. For example, a click at 1500
        // ms after one accepted at 800 ms is a 700 ms gap, so it is dropped.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.btn_back_eus:
                goBackToMain();
                break;

            case R.id.btnClipBoard:
                confirmClearClipboard();
                break;

            case R.id.btnSecurity:
                openSecuritySettings();
                break;

            case R.id.btnSettings:
                openDeveloperSettings();
                break;

            case R.id.btnChangePasswordWifi:
                showPasswordChanged();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enable_un_sources);

        processingText = (TextView) findViewById(R.id.txt_processing_enable_ds);
        issuesSolvedText = (TextView) findViewById(R.id.txt_issues_solved_ds);
        greatWorkText = (TextView) findViewById(R.id.txt_great_work_ds);
        shieldImage = (ImageView) findViewById(R.id.img_shield_enable_ds);
        shieldImage.setImageResource(R.drawable.sheild_red_png);
        circleImage = (ImageView) findViewById(R.id.img_circle_enable_ds);
        circleImage.setImageResource(R.drawable.circle_of_red_sheild_png);
        fadeAnimation = AnimationUtils.loadAnimation(EnableUnSources.this, R.anim.fade_anim);
        circleImage.startAnimation(fadeAnimation);
        clipboardCard = (CardView) findViewById(R.id.btnClipBoard);
        securityCard = (CardView) findViewById(R.id.btnSecurity);
        settingsCard = (CardView) findViewById(R.id.btnSettings);
        wifiPasswordButton = (Button) findViewById(R.id.btnChangePasswordWifi);
        clipboardCard.setOnClickListener(this);
        securityCard.setOnClickListener(this);
        settingsCard.setOnClickListener(this);
        wifiPasswordButton.setOnClickListener(this);
        // Hidden first and shown only when the clipboard service exists.
        clipboardCard.setVisibility(View.INVISIBLE);

        ClipboardManager clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipBoard != null) {
            clipboardCard.setVisibility(View.VISIBLE);
        }

        // Taken from DSPro's static count, which must be set before this screen starts; the
        // settings checks below do not add to it.
        issueCount = DSPro.totalThreats;
        processingText.setText("" + issueCount);
        checkAdbSetting();
        checkUnknownSourcesSetting();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Goes to MainActivity, and then super.onKeyDown still runs its own default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackToMain();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fires on return from a settings page opened by a card; only the settings that were on at
     * creation are rechecked.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        if (adbEnabled) {
            updateAdbCard();
        }

        if (unknownSourcesEnabled) {
            updateUnknownSourcesCard();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onRestart on return, so the text shows any decrements made there.
        processingText.setText("" + issueCount);
        updateSafeState();
    }
}
