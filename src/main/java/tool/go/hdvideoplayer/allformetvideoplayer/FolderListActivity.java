/*
 * Runs the folder list screen and the entry point for videos opened from other apps. onCreate
 * attaches a FolderListFragment, and one second later it shows a blocking dialog while a Facebook
 * interstitial loads; the dialog closes when the ad loads, when loading fails, or after five
 * seconds. For an ACTION_VIEW intent, onCreate puts the video into the shared appData and then
 * either plays it or marks it pending. onResume builds a new AdMob interstitial, registers a
 * connectivity receiver that onPause unregisters, and attaches a fresh fragment. The toolbar
 * buttons switch between grid and list layout, open a sort and search popup, or reopen the player.
 */
package tool.go.hdvideoplayer.allformetvideoplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

import app.folderlist.FolderListFragment;
import receiver.ConnectivityReceiver;
import app.video.VideoItem;
import tool.go.hdvideoplayer.allformetvideoplayer.kxUtil.AppSettings;
import tool.go.hdvideoplayer.allformetvideoplayer.kxUtil.MediaUtils;
import tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity.MyCreationActivity;

public class FolderListActivity extends BaseActivity {
    /**
     * Static so that VideoListActivity's toggle can set it as well. It is true after a switch to
     * grid and false after a switch to list; no code in this class reads it.
     */
    public static boolean isGridMode = false;
    ImageView gridToggle, moreButton, recentPlayButton;
    /**
     * A new receiver is created on each onResume, and the matching onPause unregisters that same
     * instance.
     */
    private ConnectivityReceiver connectivityReceiver;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private ProgressDialog loadingDialog;
    private Handler delayHandler;
    private Runnable adLoadRunnable;
    private InterstitialAd fbInterstitialAd;

    /**
     * Called from every onResume, so each resume replaces the previous AdMob instance. The
     * listener clears the field when the ad is closed or fails to load, so showInterstitial does
     * nothing until the next resume loads a new one.
     */
    private void loadAdMobInterstitial(Context context) {
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        adMobInterstitial.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        adMobInterstitial.loadAd(new AdRequest.Builder().build());
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adMobInterstitial = null;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adMobInterstitial = null;
                Log.i("dsityadmobintr", "onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("dsityadmobintr", "onAdLeftApplication: ");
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

    /**
     * Static, so any Activity can open search through it; FLAG_ACTIVITY_NO_ANIMATION skips the
     * opening transition.
     */
    public static void openSearch(Activity activity) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    /**
     * Timing: the runnable fires 1000 ms after this call, shows the dialog and starts the load,
     * and a second timer closes the dialog 5000 ms later. If the dialog appears at t=1 s and the
     * ad is not loaded by t=6 s, the timer drops the ad reference, and a later onAdLoaded returns
     * at its null check instead of showing the ad.
     */
    private void loadFbInterstitial(Context context) {

        // The handler and runnable are kept in fields so that onDestroy can cancel the load if the
        // activity closes within the first second.
        delayHandler = new Handler();
        adLoadRunnable = new Runnable() {
            @Override
            public void run() {

                loadingDialog = new ProgressDialog(context, R.style.FbAdDialogStyle);
                loadingDialog.setMessage("Please wait ad is loading..");
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                // Timeout path. It only clears fbInterstitialAd while the dialog is still up,
                // meaning neither onAdLoaded nor onError has dismissed it yet.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (loadingDialog.isShowing() && loadingDialog != null) {
                                loadingDialog.dismiss();
                                fbInterstitialAd = null;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }, 5000);

                loadingDialog.setCancelable(false);
                // The ad unit id comes from the fb_inter string resource.
                fbInterstitialAd = new InterstitialAd(context, getString(R.string.fb_inter));
                fbInterstitialAd.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                        // Clearing the reference on error means nothing is shown later and
                        // onDestroy has nothing to destroy.
                        fbInterstitialAd = null;
                        try {
                            if (loadingDialog.isShowing() && loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception ignored) {
                        }

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                        // Rejects a callback that arrives after the timeout or error path has
                        // already cleared the reference.
                        if (fbInterstitialAd == null || !fbInterstitialAd.isAdLoaded()) {
                            return;
                        }

                        try {
                            if (loadingDialog.isShowing() && loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception ignored) {
                        }
                        // The ad appears as soon as it loads, right after the dialog goes away.
                        fbInterstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // After the user dismisses the ad, the reference is released and nothing
                        // here loads another.
                        fbInterstitialAd = null;
                    }
                });
                fbInterstitialAd.loadAd();
            }
        };

        delayHandler.postDelayed(adLoadRunnable, 1000);

    }

    /**
     * Overflow menu with sort choices, search and My Creation. Unlike the menu in VideoListActivity,
     * these sort choices reorder the fragment but do not store "sort_type".
     */
    private void showPopupMenu(View view) {
        // Wrap context with custom theme
        Context wrapper = new ContextThemeWrapper(this, R.style.PopupMenu);

        PopupMenu popupMenu = new PopupMenu(wrapper, view);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_sort_by_az:
                        // Each choice sorts whatever fragment is currently stored in the inherited
                        // fragment field, which onResume and the grid toggle replace.
                        fragment.sortByName();
                        return true;
                    case R.id.menu_sort_by_za:
                        fragment.sortByNameReversed();
                        return true;
                    case R.id.menu_sort_by_total_videos:
                        fragment.sortByScore();
                        return true;
                    case R.id.action_search:
                        openSearch(FolderListActivity.this);
                        return true;
                    case R.id.action_my_creation:
                        startActivity(new Intent(FolderListActivity.this, MyCreationActivity.class));
                        return true;
                    default:
                        return false;
                }
            }
        });

        MenuInflater inflater = popupMenu.getMenuInflater();
        // R.menu.secound must define the item ids handled in the switch above; ids it lacks simply
        // never occur.
        inflater.inflate(R.menu.secound, popupMenu.getMenu());

        popupMenu.show();
    }

    /**
     * Replaces whatever the container holds with the current fragment. It uses plain commit, so it
     * must run before the state is saved.
     */
    protected void showCurrentFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    /**
     * Creates a new FolderListFragment before replacing, so the list is rebuilt rather than
     * reattached; onResume calls this when appData.listChanged is set.
     */
    public void replaceWithFolderFragment() {
        fragment = new FolderListFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    public void clearAdState() {

    }

    /**
     * Shows the AdMob ad only when an instance exists and isLoaded() returns true; otherwise does
     * nothing.
     */
    public void showInterstitial() {
        // isLoaded() guards against showing an ad that is still loading after onResume created it.
        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_list);
        // The ad load is scheduled before any UI exists; its runnable only runs after onCreate
        // returns.
        loadFbInterstitial(this);

        fragment = new FolderListFragment();
        showCurrentFragment();

        // Open a video handed over by another app
        Intent startupIntent = getIntent();
        // Only ACTION_VIEW intents are handled, and the code expects getData() to return a URI for
        // them.
        if (Intent.ACTION_VIEW.equals(startupIntent.getAction())) {
            // The URI string is used unchanged as the video path, and MediaUtils derives the
            // display name from it.
            String videoUrl = getIntent().getData().toString();
            appData.currentVideo = new VideoItem();
            appData.currentVideo.setPath(videoUrl);
            appData.currentVideo.setName(MediaUtils.getFileName(videoUrl));
            // A one-item playlist, so startPlayback(0, false) plays exactly this video.
            appData.playlist = new ArrayList<>();
            appData.playlist.add(appData.currentVideo);
            // Without a bound service the video cannot start yet, so only pendingPlay is set.
            // Otherwise playback starts, the player opens, and finish() removes this screen from
            // the back stack.
            if (appData.videoService == null) {
                appData.pendingPlay = true;
            } else {
                appData.videoService.startPlayback(0, false);
                openPlayer(this, true);
                finish();
            }
        }
        // Increments the stored launch count by one on every onCreate of this activity.
        int launchCount = AppSettings.getInstance(this).getLaunchCount();
        AppSettings.getInstance(this).setLaunchCount(launchCount + 1);

        gridToggle = findViewById(R.id.ivlistgrid);
        moreButton = findViewById(R.id.ivmore);
        recentPlayButton = findViewById(R.id.ivrecentplay);

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Toggles between grid and list, starting from the saved layout: grid mode stores
        // setListView(false). A new fragment is attached after 500 ms and sorted after
        // 600 ms, so sorting acts on the fragment that was just attached.
        gridToggle.setOnClickListener(new View.OnClickListener() {

            private void attachGridFragment() {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, fragment);
                transaction.commitAllowingStateLoss();
            }

            private void attachListFragment() {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, fragment);
                transaction.commitAllowingStateLoss();
            }

            @Override
            public void onClick(View v) {
                // Both handlers post to the main thread. The attach runs at 500 ms and the sort at
                // 600 ms, so the sort runs after the replace has been queued.
                Handler handler = new Handler();
                Handler handler1 = new Handler();

                if (AppSettings.getInstance(FolderListActivity.this).isListView()) {
                    isGridMode = true;
                    gridToggle.setImageResource(R.drawable.ic_grid_view);
                    AppSettings.getInstance(FolderListActivity.this).setListView(false);
                    fragment = new FolderListFragment();
                    handler.postDelayed(() -> attachGridFragment(), 500);
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FolderListActivity.this);

                            // The menu in this activity never writes sort_type, so this reads the
                            // value VideoListActivity saved. The default 0 sorts by name, and any
                            // value outside 0 to 2 leaves the fragment's order unchanged.
                            switch (prefs.getInt("sort_type", 0)) {
                                case 0:
                                    fragment.sortByName();
                                    break;
                                case 1:
                                    fragment.sortByNameReversed();
                                    break;
                                case 2:
                                    fragment.sortByScore();
                                    break;

                            }
                        }
                    }, 600);
                } else {
                    isGridMode = false;
                    gridToggle.setImageResource(R.drawable.ic_list_view);
                    AppSettings.getInstance(FolderListActivity.this).setListView(true);
                    fragment = new FolderListFragment();
                    // commitAllowingStateLoss lets the delayed replace go ahead even if the
                    // activity saved its state during the 500 ms wait.
                    handler.postDelayed(() -> attachListFragment(), 500);
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FolderListActivity.this);

                            switch (prefs.getInt("sort_type", 0)) {
                                case 0:
                                    fragment.sortByName();
                                    break;
                                case 1:
                                    fragment.sortByNameReversed();
                                    break;
                                case 2:
                                    fragment.sortByScore();
                                    break;
                            }
                        }
                    }, 600);
                }
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(view);
            }
        });

        recentPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player opens only when both a service and a current video exist; otherwise a
                // toast is shown.
                if (appData.videoService == null || appData.currentVideo == null) {
                    Toast.makeText(FolderListActivity.this, FolderListActivity.this.getString(R.string.no_video_playing), Toast.LENGTH_SHORT).show();
                } else {

                    Intent playVideo = new Intent(FolderListActivity.this, PlayVideoActivity.class);
                    startActivity(playVideo);
                    // Slides the player in from the left while this screen stays in place.
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_stay_x);
                }
            }
        });

        ImageView gift=findViewById(R.id.gift);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // delayHandler is always set by onCreate, so this removal cannot hit a null handler and
        // stops a load still waiting for its first second.
        delayHandler.removeCallbacks(adLoadRunnable);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Destroys any Facebook ad still held and clears the field.
        if (this.fbInterstitialAd != null) {
            this.fbInterstitialAd.destroy();
            this.fbInterstitialAd = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so each receiver is registered exactly once
        // while the activity is in the foreground.
        this.unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Loads a new AdMob interstitial on every resume; showInterstitial only shows it once
        // isLoaded() returns true.
        loadAdMobInterstitial(this);
        connectivityReceiver = new ConnectivityReceiver(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Attaches a fresh FolderListFragment on every resume, so folders are rebuilt when
        // returning from another screen. On first start this follows the attach in onCreate, so
        // two replaces are committed.
        fragment = new FolderListFragment();
        showCurrentFragment();

        // When the shared listChanged flag is set, it is cleared and another new fragment replaces
        // the one attached just above.
        if (appData.listChanged) {
            if (fragment != null) {
                appData.listChanged = false;
                replaceWithFolderFragment();
            }
        }

        // Keeps the toggle icon in line with the saved layout, which VideoListActivity's toggle
        // may have changed while this screen was hidden.
        if (AppSettings.getInstance(this).isListView()) {
            gridToggle.setImageResource(R.drawable.ic_list_view);
        } else {
            gridToggle.setImageResource(R.drawable.ic_grid_view);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
