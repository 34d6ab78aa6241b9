/*
 * Stores the activity itself in a protected context field during onCreate, so subclasses can use
 * it wherever a Context is needed.
 */
package com.cynevo.studio.clean.booster.master.activites.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = BaseActivity.this;
    }

}
