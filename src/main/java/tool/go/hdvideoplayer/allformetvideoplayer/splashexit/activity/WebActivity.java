/*
 * Shows the privacy page from AppConfig.privacyLink in a WebView with a back button that closes
 * the activity. Non-HTTP links are handed to other apps.
 */
package tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import config.AppConfig;

import tool.go.hdvideoplayer.allformetvideoplayer.R;

public class WebActivity extends AppCompatActivity {

    private WebView webView;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_web);

        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webView = findViewById(R.id.wvPrivacyPolicy);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled and may open windows without a user gesture.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // A scale of 1 together with overview mode and a wide viewport fits the whole page width
        // on the screen.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        // Pinch zoom works, but the on-screen zoom buttons are hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors show only as a toast with the WebView's description, and the page
                // stays as it is.
                Toast.makeText(WebActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String urlNewString) {
                // Non-HTTP schemes such as mailto: or tel: are handed to the system. With no
                // handler installed, a toast says so. Returning false keeps http and https pages
                // inside this WebView.
                if (!urlNewString.startsWith("http:") && !urlNewString.startsWith("https:")) {
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlNewString));
                    try {
                        startActivity(mIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(WebActivity.this, "No app can open this link", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
        // With no link set, the WebView stays blank.
        if (AppConfig.privacyLink != null) {
            webView.loadUrl(AppConfig.privacyLink);
        }

    }
}
