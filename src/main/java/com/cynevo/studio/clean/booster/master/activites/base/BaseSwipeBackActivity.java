/*
 * Adds swipe-back behaviour to BaseActivity through a SwipeBackActivityHelper. The helper is
 * created and started in onCreate and completed in onPostCreate. findViewById consults it when the
 * activity's own hierarchy has no view with the requested id.
 */
package com.cynevo.studio.clean.booster.master.activites.base;

import android.os.Bundle;
import android.view.View;

import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public class BaseSwipeBackActivity extends BaseActivity {
    private SwipeBackActivityHelper swipeBackHelper;

    @Override
    public View findViewById(int id) {
        View view = super.findViewById(id);
        // Fall back to the views held by the swipe-back layout
        if (view == null && swipeBackHelper != null) {
            return swipeBackHelper.findViewById(id);
        } else {
            return view;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackHelper = new SwipeBackActivityHelper(this);
        swipeBackHelper.onActivityCreate();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Depends on onCreate having built the helper; the activity lifecycle runs onCreate before
        // onPostCreate.
        swipeBackHelper.onPostCreate();
    }
}
