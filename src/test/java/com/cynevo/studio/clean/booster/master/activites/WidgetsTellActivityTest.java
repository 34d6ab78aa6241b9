/*
 * Opens the widget help from the main screen's second tab and gathers the text of every TextView
 * under the content view. It then checks that this text tells how to add the booster, cleaner and
 * battery widgets.
 */
package com.cynevo.studio.clean.booster.master.activites;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.open;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.tap;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTellActivityTest {

    /**
     * Walks the view tree depth first and joins each TextView's text with a newline. Views that
     * are neither a TextView nor a ViewGroup, and empty groups, add nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void widgetsTileTellsHowToAddTheThreeWidgets() {
        TestDevice.setUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        WidgetsTellActivity help = open(WidgetsTellActivity.class, tap(main.findViewById(R.id.btn_widgets_acti)));
        String shown = texts(help.findViewById(android.R.id.content));
        // The whole gathered text is the failure message, so a failing run shows what the screen
        // held.
        assertTrue(shown, shown.contains("touch and hold an empty spot on your home screen"));
        assertTrue(shown, shown.contains("Booster:") && shown.contains("Cleaner:") && shown.contains("Battery:"));
    }
}
