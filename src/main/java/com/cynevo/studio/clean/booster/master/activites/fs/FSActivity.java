/*
 * Sends the user either to RBProActi or to Already_CC and then finishes, so it never stays in the
 * back stack. The choice depends on whether the hour stored under cfdateFSR equals the current
 * hour. FSReport writes that value, and this activity only decides where to go next.
 */
package com.cynevo.studio.clean.booster.master.activites.fs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.activites.after_finish.Already_CC;
import com.cynevo.studio.clean.booster.master.activites.rb.RBProActi;

import java.util.Date;

public class FSActivity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fs);

        SharedPreferences sharedPreferences = getSharedPreferences( "com.cynevo.studio.clean.booster.master", MODE_PRIVATE);
        String getstoredfstime= sharedPreferences.getString("cfdateFSR", "");

        // An empty string, which is the default when the key is absent, means no report has been
        // saved yet.
        if("".equals(getstoredfstime)){
            openReportWithRb();
        }else {
            // A report saved at 14:xx counts as already cleaned until 15:00 that day.
            CharSequence hour = DateFormat.format("yyyy-MM-dd HH", new Date(new Date().getTime()));
            if(getstoredfstime.equals(hour.toString())){
                openAlreadyCleaned();
            }else {
                openReportWithRb();
            }
        }

    }

    /**
     * CLEAR_TOP removes any activities above an existing RBProActi in the task. The extra
     * fromfstoRB=FS is attached before the launch, and this activity finishes afterwards.
     */
    private void openReportWithRb() {
        Intent intent = new Intent(FSActivity.this, RBProActi.class).putExtra("fromfstoRB","FS");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void openAlreadyCleaned() {
        Intent intent = new Intent(FSActivity.this, Already_CC.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

}
