/*
 * Shows the thank-you layout and, two seconds later, finishes this activity together with the ones
 * beneath it.
 */
package tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import tool.go.hdvideoplayer.allformetvideoplayer.R;

/**
 * The goodbye screen: it thanks the user and ends the app after two seconds.
 */
public class ThankYouActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_thank_you);
        // finishAffinity closes every activity beneath this one in the back stack that shares its
        // affinity, not just this screen.
        new Handler(Looper.getMainLooper()).postDelayed(this::finishAffinity, 2000);
    }
}
