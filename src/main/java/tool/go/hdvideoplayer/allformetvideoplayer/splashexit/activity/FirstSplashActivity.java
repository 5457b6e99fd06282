/*
 * First splash screen. On create it starts loading an interstitial ad, schedules a move to
 * SecondSplashActivity after five seconds, starts the suggested-app loader, and on the first
 * connected launch starts a one-time JSON fetch. When the timer fires, openNextScreen opens the
 * second splash and shows the ad only if it finished loading by then. The ad listener adds no
 * behaviour, so the timer alone drives navigation.
 */
package tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import config.AppConfig;
import app.suggest.SplashAppLoader;
import model.AppItem;
import task.JsonFetchTask;
import tool.go.hdvideoplayer.allformetvideoplayer.R;

public class FirstSplashActivity extends AppCompatActivity implements SplashAppLoader.SplashCallback {
    /**
     * Static, so shared with any other instance of this activity.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    String gmFlag;
    private int attempts;
    private InterstitialAd interstitialAd;
    private SplashAppLoader adLoader;

    /**
     * Results from the splash loader are not used by this screen.
     */
    @Override
    public void onAppsLoaded2(ArrayList<AppItem> apps) {
    }

    @Override
    public void onBackPressed() {
        // Back press is ignored while the splash screen is shown
    }
    private void scheduleNavigation() {
        // The delay gives the interstitial up to 5000 ms to load. The Handler is created on the
        // main thread here, so openNextScreen runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openNextScreen();
            }
        }, 5000);

        initAdLoader();
    }

    private void createInterstitialAd(final Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    private void requestInterstitial() {
        if (interstitialAd != null)
            interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void initAdLoader() {
        adLoader = new SplashAppLoader();
        adLoader.loadApps(this);
    }

    // The "gm" flag makes the fetch task run only once
    private void fetchRemoteData(String appName) {
        prefs = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        gmFlag = prefs.getString("gm", "");

        // On the first run the key is empty and is seeded with "0", so the fetch below becomes
        // eligible.
        if ((attempts == 0) && (gmFlag.equals(""))) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gm", "0");
            editor.commit();
            gmFlag = prefs.getString("gm", "");

        }

        boolean isConnected = AppConfig.isNetworkAvailable(FirstSplashActivity.this);
        if (isConnected) {
            try {
                // The flag becomes "1" as soon as the task is started, not when it finishes. With
                // no network it stays "0", so a later connected launch still runs the fetch.
                if (gmFlag.equals("0")) {
                    new JsonFetchTask(getApplicationContext()).execute(appName);
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }
            } catch (Exception ignored) {
            }
        }
    }

    private void openNextScreen() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            // The next screen is started before the ad is shown, so when the ad closes the user is
            // already on the second splash.
            startActivity(new Intent(FirstSplashActivity.this, SecondSplashActivity.class));
            interstitialAd.show();
        } else {
            startActivity(new Intent(FirstSplashActivity.this, SecondSplashActivity.class));
            interstitialAd = null;
        }
        // Finishing removes the splash from the back stack in both branches.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ad_activity_first_splash);

        // The ad is created and requested before the timer is scheduled, so it has the whole delay
        // to load.
        createInterstitialAd(this);
        requestInterstitial();

        scheduleNavigation();

        fetchRemoteData(getResources().getString(R.string.app_name));

        Glide.with(this)
                .load(getResources().getDrawable(R.drawable.ad_splash_loader))
                .into((ImageView) findViewById(R.id.iv_loader));
    }
}
