/*
 * Shows the privacy policy page in a WebView with JavaScript enabled, with a loading indicator
 * over it and two back controls that close the screen. Load errors from both the old and the newer
 * error callback appear as a short toast with the error description.
 */
package com.cynevo.studio.clean.booster.master.activites;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevo.studio.clean.booster.master.R;
import com.wang.avi.AVLoadingIndicatorView;

public class PrivacyPolicyActivity extends AppCompatActivity{
    private WebView webView;
    private AVLoadingIndicatorView loadingIndicator;
    private ImageView backImage;
    private TextView backText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        loadingIndicator = findViewById(R.id.loadingIndicatorWebview);
        webView = findViewById(R.id.webViewPrivacyPolicy);

        backImage = findViewById(R.id.imgBack);
        backText = findViewById(R.id.txtBack);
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

        // The indicator starts hidden and is shown only after loadUrl is issued at the end of
        // onCreate.
        loadingIndicator.setVisibility(View.GONE);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides a visible indicator only when the page's load progress, on a 0 to 100
                // scale, is above 70. A finish reported at 70 or lower leaves it showing.
                if(loadingIndicator.getVisibility() == View.VISIBLE){
                    if(view.getProgress() > 70) {
                        loadingIndicator.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(getApplication(), description, Toast.LENGTH_SHORT).show();
            }

            // On API 23 and up, unpacks the request and error into the four-argument form, so both
            // callbacks produce the same toast.
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError error) {
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), req.getUrl().toString());
            }
        });
        webView.loadUrl("https://sites.google.com/view/exampleprivacypolicy/home");
        loadingIndicator.setVisibility(View.VISIBLE);
    }
}
