/*
 * Shows the share screen. The back button closes the activity, and the share button sends a
 * plain-text store link, built from the package name, through the system chooser.
 */
package tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import tool.go.hdvideoplayer.allformetvideoplayer.R;

/**
 * Lets the user share the app's store link.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_share);
        findViewById(R.id.btn_share_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_share_app).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            // createChooser shows the app picker every time instead of falling back to a default
            // share target.
            startActivity(Intent.createChooser(intent, getString(R.string.ad_share_app)));
        });
    }
}
