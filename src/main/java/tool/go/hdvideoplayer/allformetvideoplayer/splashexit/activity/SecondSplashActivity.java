/*
 * Runs a full-screen splash screen that shows a native ad, a three-column grid of suggested apps,
 * and buttons to more apps or onward to ThirdSplashActivity. onCreate loads the native ad, asks
 * for storage permission (SplashAdHelper starts only once both permissions are granted), may open
 * the overlay settings, then builds views and animations. App items come either through the
 * SplashAppLoader callback onAppsLoaded2 or from cached JSON, and both routes end in showAppList.
 * Each onResume loads a new interstitial, registers a connectivity receiver that onPause removes,
 * and starts a background store-page check that can open an update dialog.
 */
package tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity;

import android.Manifest.permission;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mlsdev.animatedrv.AnimatedRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.AppItem;
import helper.SplashAdHelper;
import app.suggest.SplashAppLoader;
import receiver.ConnectivityReceiver;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import config.AppConfig;
import adapter.AppListAdapter;

import tool.go.hdvideoplayer.allformetvideoplayer.R;

public class SecondSplashActivity extends AppCompatActivity implements SplashAppLoader.SplashCallback, View.OnClickListener {

    /**
     * Shares its name with the list parameters of showAppList and onAppsLoaded2, which is why
     * those methods reach the view through this.appList.
     */
    private AnimatedRecyclerView appList;
    private AppListAdapter appListAdapter;


    /**
     * Created in onCreate; fetchAppList and loadCachedData both depend on it being set first.
     */
    private SplashAppLoader appLoader;

    ImageView noDataImage;
    /**
     * Built in onCreate but attached to the list only on the first showAppList call.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * Replaced on every onResume. The listener sets it to null after the ad closes or fails to
     * load, so showInterstitialAd skips it until the next resume.
     */
    private InterstitialAd interstitialAd;

    ImageView moreAppsButton;
    FrameLayout bottomView,arrowButton;

    /**
     * Registered in onResume and unregistered in onPause, so at most one registration exists while
     * the screen is in the foreground.
     */
    private ConnectivityReceiver networkReceiver;


    /**
     * Static and shared across instances; the update dialog is shown only while it equals "0".
     */
    public static String updateDialogState = "0";
    private TextView updateButton;
    private String currentVersion;
    private ImageView createButton;

    /**
     * Must run after setContentView, because every lookup here depends on the inflated layout.
     */
    private void initViews() {
        LinearLayout mainLayout =  findViewById(R.id.fl_app);
        bottomView = findViewById(R.id.fl_bottomview);
        moreAppsButton = findViewById(R.id.iv_moreapps);
        moreAppsButton.setOnClickListener(this);
        noDataImage = findViewById(R.id.iv_nodata);
        createButton = findViewById(R.id.iv_create);
        createButton.setOnClickListener(this);
        arrowButton = findViewById(R.id.fl_arrow);
        arrowButton.setOnClickListener(this);
        appList = findViewById(R.id.rvApplist);
        appList.setHasFixedSize(true);


    }

    /**
     * The app panel slides in from 200 ms to 1400 ms; the arrow bounce starts at 1200 ms and needs
     * arrowButton already set by initViews.
     */
    private void startAnimations() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                YoYo.with(Techniques.SlideInRight)
                        .duration(1200)
                        .repeat(0)
                        .playOn(findViewById(R.id.fl_app));


            }
        }, 200);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                arrowButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.skip_skip_bounce));

            }
        }, 1200);
    }

    /**
     * The listener is attached right after loadAd. On close or load failure it clears the field,
     * which keeps showInterstitialAd from reusing a spent or empty ad.
     */
    private void loadInterstitialAd(Context context){

        interstitialAd = new InterstitialAd(context);

        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd = null;

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                interstitialAd = null;
                Log.i("janeadmobintr", "onAdFailedToLoad: "+errorCode);

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("janeadmobintr", "onAdLeftApplication: ");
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
     * Results come back through onAppsLoaded2, because this activity is passed as the
     * SplashCallback.
     */
    private void fetchAppList() {
        appLoader.loadApps(this);

    }
    /**
     * Request code 121 is the one that onRequestPermissionsResult matches.
     */
    private void requestStoragePermissions() {

        ActivityCompat.requestPermissions(this, new String[]{
                permission.WRITE_EXTERNAL_STORAGE,
                permission.READ_EXTERNAL_STORAGE}, 121);
    }








    /**
     * The first call shuffles the given list in place, builds the adapter and attaches the grid
     * manager. Later calls pass the list to updateList unshuffled. When called from onAppsLoaded2
     * the list is AppConfig.appList itself, so that shared list is reordered too.
     */
    private void showAppList(ArrayList<AppItem> appList) {
        if(this.appListAdapter == null) {
            Collections.shuffle(appList);
            this.appListAdapter = new AppListAdapter(this, appList);
            this.appList.setLayoutManager(this.gridLayoutManager);
            this.appList.setAdapter(this.appListAdapter);
        }else{
            this.appListAdapter.updateList(appList);
        }
    }

    /**
     * Shows the ad only when one has finished loading; otherwise nothing happens and no new load
     * is started here.
     */
    private void showInterstitialAd() {
        if(interstitialAd != null && interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }



    /**
     * Offline path: rebuilds the app list from the JSON saved under "splash_json". An empty saved
     * string leaves a white background and the no-data image. A missing "data" array throws
     * JSONException, which is printed and leaves the list and views unchanged.
     */
    private void loadCachedData(){
        String savedJson = AppConfig.getString(this,"splash_json");
        if(!TextUtils.isEmpty(savedJson)){
            try {
                JSONObject obj = new JSONObject(savedJson);
                JSONArray jData = null;
                // optString returns "" for a missing key, so the isEmpty test decides whether the
                // stored link replaces the static one.
                if(obj.optString("ac_link") != null && !TextUtils.isEmpty(obj.optString("ac_link"))){
                    AppConfig.acLink = obj.optString("ac_link");

                }
                if(obj.optString("privacy_link") != null && !TextUtils.isEmpty(obj.optString("privacy_link"))){
                    AppConfig.privacyLink = obj.optString("privacy_link");

                }

                jData = obj.getJSONArray("data");
                // An empty array gives an empty list without calling the parser; a three-entry
                // array goes through parseApps and is stored in AppConfig.appList before it is
                // shown.
                final ArrayList<AppItem> applist = jData.length() != 0 ? appLoader.parseApps(getApplicationContext(), jData) : new ArrayList<AppItem>();
                AppConfig.appList = applist;
                showAppList(applist);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else{
            findViewById(R.id.mainbg).setBackgroundColor(getResources().getColor(R.color.white));
            noDataImage.setVisibility(View.VISIBLE);
            appList.setVisibility(View.GONE);

        }

    }

    /**
     * Loads one native ad into adContainer. On success it inflates the ad unit layout, fills in
     * the text and registers the icon, media and call-to-action views for clicks. Errors are only
     * logged, so the container stays empty.
     */
    private void loadNativeAd(final Context context, final NativeAdLayout adContainer) {

        final NativeAd nativeAd = new NativeAd(this,  getString(R.string.fb_native));
        nativeAd.loadAd(nativeAd.buildLoadAdConfig()
                .withAdListener(new NativeAdListener() {

                    @Override
                    public void onError(Ad ad, AdError error) {
                        // Ad failed to load
                        Log.e("tom's", "onError:n "+error.getErrorCode()+" "+error.getErrorMessage());

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Ad loaded callback
                        nativeAd.unregisterView();
                        // Add the Ad view into the ad container.
                        LayoutInflater inflater = LayoutInflater.from(context);
                        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.s_ad_unit_fb_splash, adContainer, false);
                        adContainer.addView(adView);

                        // Create native UI using the ad metadata.
                        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                        // The container is cleared first so that only one options icon, tinted
                        // white, sits at index 0.
                        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, adContainer);
                        adOptionsView.setIconColor(Color.parseColor("#ffffff"));
                        adChoicesContainer.removeAllViews();
                        adChoicesContainer.addView(adOptionsView, 0);

                        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                        TextView nativeAdSocialContext =  adView.findViewById(R.id.native_ad_social_context);
                        TextView nativeAdBody =  adView.findViewById(R.id.native_ad_body);
                        TextView sponsoredLabel =  adView.findViewById(R.id.native_ad_sponsored_label);
                        Button nativeAdCallToAction =  adView.findViewById(R.id.native_ad_call_to_action);

                        nativeAdMedia.setListener(new MediaViewListener() {
                            @Override
                            public void onPlay(MediaView mediaView) {

                            }

                            @Override
                            public void onVolumeChange(MediaView mediaView, float volume) {

                            }

                            @Override
                            public void onPause(MediaView mediaView) {

                            }

                            @Override
                            public void onComplete(MediaView mediaView) {

                            }

                            @Override
                            public void onEnterFullscreen(MediaView mediaView) {

                            }

                            @Override
                            public void onExitFullscreen(MediaView mediaView) {

                            }

                            @Override
                            public void onFullscreenBackground(MediaView mediaView) {

                            }

                            @Override
                            public void onFullscreenForeground(MediaView mediaView) {

                            }

                        });


                        // Set the Text.
                        nativeAdTitle.setText(nativeAd.getAdvertiserName());
                        nativeAdBody.setText(nativeAd.getAdBodyText());
                        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                        // INVISIBLE rather than GONE keeps the button's space in the layout when
                        // the ad has no call to action.
                        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                        sponsoredLabel.setText("Sponsored");

                        // Create a list of clickable views
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(nativeAdIcon);
                        clickableViews.add(nativeAdMedia);
                        clickableViews.add(nativeAdCallToAction);

                        // Register the icon, media and CTA button to listen for clicks.
                        nativeAd.registerViewForInteraction(
                                adView,
                                nativeAdMedia,
                                nativeAdIcon,
                                clickableViews);


                        // Tags each view with its ad component role; the sponsored label is filled
                        // in but not tagged.
                        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
                        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
                        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
                        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
                        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }

                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        // Native ad finished downloading all assets
                    }
                })
                .build());
    }


    /**
     * True only when both permissions return 0, which is PackageManager.PERMISSION_GRANTED.
     */
    public boolean hasStoragePermissions() {
        return (
                ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0 &&
                        ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") == 0
        );
    }

    /**
     * Reached from onCreate when both permissions are already held, or after a granting result for
     * request 121.
     */
    public void initAfterPermission() {
        SplashAdHelper.init(SecondSplashActivity.this);


    }

    @Override
    public void onAppsLoaded2(ArrayList<AppItem> appList) {

        AppConfig.appList = appList != null ? appList : new ArrayList<AppItem>();
        showAppList(AppConfig.appList);
        if(AppConfig.appList.size() <= 0){
            findViewById(R.id.mainbg).setBackgroundColor(getResources().getColor(R.color.white));
            noDataImage.setImageResource(R.drawable.ad_nodata);
            noDataImage.setVisibility(View.VISIBLE);
            this.appList.setVisibility(View.GONE);
        }else{
            findViewById(R.id.mainbg).setBackgroundColor(getResources().getColor(R.color.ad_bgcolor));
            noDataImage.setVisibility(View.GONE);
            this.appList.setVisibility(View.VISIBLE);
        }

    }


    /**
     * With a network it asks the loader for fresh apps and shows any list already held in
     * AppConfig; without one it falls back to the cached JSON.
     */
    public void checkAndLoadApps() {
        if(AppConfig.isNetworkAvailable(SecondSplashActivity.this)){
            fetchAppList();
            if(AppConfig.appList.size() > 0){
                showAppList(AppConfig.appList);
            }else{
                fetchAppList();
            }
        }else{
            loadCachedData();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 passes success to the caller and closes. 203 is the request code
        // of MoreAppsActivity, and returning from it slides back the views that onClick slid out.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 203 && resultCode == RESULT_OK) {

            YoYo.with(Techniques.SlideInDown)
                    .duration(1200)
                    .repeat(0)
                    .playOn(findViewById(R.id.native_ad_container));

            YoYo.with(Techniques.SlideInRight)
                    .duration(1200)
                    .repeat(0)
                    .playOn(findViewById(R.id.fl_app));

            YoYo.with(Techniques.SlideInUp)
                    .duration(1200)
                    .repeat(0)
                    .playOn(findViewById(R.id.fl_bottomview));

            YoYo.with(Techniques.SlideInUp)
                    .duration(1200)
                    .repeat(0)
                    .playOn(findViewById(R.id.fl_arrow));


            // Restarts the arrow bounce once the 1200 ms slide-in has finished.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    arrowButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.skip_skip_bounce));

                }
            }, 1200);
        }
    }

    @Override
    public void onBackPressed() {

    }


    @Override
    public void onClick(View view) {
        // Both the more-apps icon and the arrow take the same branch.
        switch (view.getId()) {
            case R.id.iv_moreapps:
            case R.id.fl_arrow:

                YoYo.with(Techniques.SlideOutUp)
                        .duration(1200)
                        .repeat(0)
                        .playOn(findViewById(R.id.native_ad_container));

                YoYo.with(Techniques.SlideOutRight)
                        .duration(1200)
                        .repeat(0)
                        .playOn(findViewById(R.id.fl_app));

                YoYo.with(Techniques.SlideOutDown)
                        .duration(1200)
                        .repeat(0)
                        .playOn(findViewById(R.id.fl_bottomview));

                YoYo.with(Techniques.SlideOutDown)
                        .duration(1200)
                        .repeat(0)
                        .playOn(findViewById(R.id.fl_arrow));



                // The 1150 ms delay opens MoreAppsActivity just before the 1200 ms slide-outs end.
                // overridePendingTransition(0, 0) removes the system transition, so only the slide
                // animations are seen. The request code 203 brings the views back in
                // onActivityResult.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        startActivityForResult(new Intent(SecondSplashActivity.this, MoreAppsActivity.class), 203);
                        overridePendingTransition(0,0);

                    }
                }, 1150);
                break;

            case R.id.iv_create:
                // ThirdSplashActivity is started first, and the interstitial, if one is loaded, is
                // shown after it.
                startActivity(new Intent(SecondSplashActivity.this,ThirdSplashActivity.class));
                showInterstitialAd();

                break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ad_activity_second_splash);

        // The native ad load does not depend on the permission result and starts as soon as the
        // layout exists.
        loadNativeAd(SecondSplashActivity.this, findViewById(R.id.native_ad_container));

        if (!hasStoragePermissions()) {

            requestStoragePermissions();
        } else {
            initAfterPermission();
        }
        // On API 23 and later, without overlay permission, the system overlay settings page for
        // this package is opened.
        if (Build.VERSION.SDK_INT >= 23 ) {
            if (!Settings.canDrawOverlays(this)) {
                startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())), 2048);
            }
        }
        // Installs a VmPolicy with no detections enabled, replacing whatever VM policy was set
        // before.
        StrictMode.VmPolicy.Builder builder2 = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder2.build());
        // These steps must run in this order: initViews sets arrowButton and appList, the grid
        // manager must exist before showAppList, and startAnimations uses arrowButton.
        appLoader = new SplashAppLoader();
        initViews();

        gridLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);

        startAnimations();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, which always runs before onPause.
        unregisterReceiver(this.networkReceiver);
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(final int permsRequestCode, final String[] permissions, final int[] grantResults) {
        // Only code 121 is handled here. Other codes go to super. Entries default to 0 (granted),
        // so a permission missing from the results counts as granted.
        if (permsRequestCode == 121) {
            // Example: results WRITE=0 and READ=-1 leave READ nonzero, so the toast is shown and
            // the activity finishes; results of 0 for both lead to initAfterPermission.
            Map<String, Integer> perms = new HashMap();
            perms.put(permission.WRITE_EXTERNAL_STORAGE, 0);
            perms.put(permission.READ_EXTERNAL_STORAGE, 0);
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }
            if ((perms.get(permission.WRITE_EXTERNAL_STORAGE) != 0 || perms.get(permission.READ_EXTERNAL_STORAGE) != 0) && Build.VERSION.SDK_INT >= 23) {
                Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            initAfterPermission();
            return;
        }
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume replaces the previous interstitial with a freshly loaded one.
        loadInterstitialAd(this);


        this.networkReceiver = new ConnectivityReceiver(this);  // register network broadcast receiver
        this.registerReceiver(this.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));


        // versionName is kept as text for the string comparison in VersionCheckTask.
        try {
            currentVersion = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // A new check runs on every resume, so the update dialog can appear again after returning
        // to this screen.
        new VersionCheckTask().execute();

    }

    /**
     * Fetches the store details page for this package off the main thread, then compares the
     * version text found there with currentVersion on the main thread.
     */
    private class VersionCheckTask extends AsyncTask<Void, String, String> {


        @Override
        protected String doInBackground(Void... voids) {

            try {
                // Requests the store page with a 30-second timeout, a desktop browser user agent
                // and a search-engine referrer; the hl parameter selects the page language.
                Connection con = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName()+"&hl=it");
                con.timeout(30000);
                con.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
                con.referrer("http://www.google.com");

                // the store page lists the version as the eighth entry of this block
                return con.get().select(".hAyfc .htlgb").get(7).text();
            }catch (Exception e){
                // Network errors, timeouts and a page with fewer than eight matching elements
                // (where get(7) throws) all end here, and the resulting null means no dialog.
                return null;
            }

        }

        @Override
        protected void onPostExecute(String latestVersion) {
            super.onPostExecute(latestVersion);
            Log.e("update1",""+currentVersion);
            Log.e("update1",""+latestVersion);


            // A null or empty result skips the dialog and reaches only the final log line.
            if (latestVersion != null && !latestVersion.isEmpty()) {
                try {
                    float fCurrentVersion = Float.parseFloat(currentVersion);
                    float fLatestVersion = Float.parseFloat(latestVersion);
                } catch (NumberFormatException e) {
                    // "1.2.3" or a store text is no number; the check below compares strings.
                }

                // The comparison is on plain text, so any difference opens the dialog. For
                // example, "1.10" against "1.1" differs, and so does a store text that is not a
                // version at all.
                if (!currentVersion.equals(latestVersion)) {
                    Log.e("update1","Current version "+currentVersion +"playstore version "+latestVersion);

                    // A translucent full-screen theme with a transparent window background lets
                    // the dialog layout float over the splash screen.
                    final Dialog b = new Dialog(SecondSplashActivity.this, android.R.style.Theme_Translucent);
                    b.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    b.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    b.setContentView(R.layout.ad_update_dailog);
                    updateButton = (TextView)b.findViewById(R.id.updateBtn);
                    updateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String appPackageName = getPackageName();
                            try {
                                // The market scheme is tried first; when no activity handles it,
                                // the store web page is opened instead. The dialog is dismissed in
                                // both cases.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                            b.dismiss();
                        }
                    });
                    String dialogState ="close";

                    // dialogState is used only for the log line below; showing the dialog does not
                    // change updateDialogState.
                    if(updateDialogState.equals("0"))
                    {
                        b.show();
                        dialogState ="open";
                    }

                    Log.e("max",dialogState);


                }
            }
            Log.e("update","Current version "+currentVersion +"playstore version "+latestVersion);

       }
    }

}
