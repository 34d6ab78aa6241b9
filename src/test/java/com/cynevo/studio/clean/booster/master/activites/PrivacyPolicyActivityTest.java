/*
 * Opens the privacy policy from the main screen's options menu and checks that its web view was
 * asked for the policy page while the loading indicator still shows.
 */
package com.cynevo.studio.clean.booster.master.activites;

import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.after;
import static com.cynevo.studio.clean.booster.master.util.device.TestScreens.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.cynevo.studio.clean.booster.master.R;
import com.cynevo.studio.clean.booster.master.util.device.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void menuOpensThePolicyPage() {
        TestDevice.setUp();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PrivacyPolicyActivity policy = open(PrivacyPolicyActivity.class,
                after(() -> shadowOf(main).clickMenuItem(R.id.action_privacy_policy)));
        WebView web = (WebView) policy.findViewById(R.id.webViewPrivacyPolicy);
        // Robolectric's WebView only records the last URL it was asked to load; no page is
        // fetched.
        assertEquals("https://sites.google.com/view/exampleprivacypolicy/home", shadowOf(web).getLastLoadedUrl());
        // No load ever finishes under Robolectric, so nothing has hidden the indicator yet.
        assertEquals(View.VISIBLE, policy.findViewById(R.id.loadingIndicatorWebview).getVisibility());
    }
}
