/*
 * Runs a full-screen menu screen with a looping five-icon carousel (share, more apps, start, rate,
 * privacy), a row of promoted-app cards, an auto-scrolling pager of promoted apps, a native banner
 * ad, and an interstitial that is shown on back. Ad lists reach the screen in two ways: from the
 * loaders' callbacks onAppsLoaded2 and onSecondSplashAppsLoaded, or, when offline, from cached
 * JSON in loadDataFromJson. Both paths store the lists in the static AppConfig.dialogAds and
 * AppConfig.pagerAds and end in setupAdCards or setupPagerAds, which rebuild the views. onResume
 * reloads the interstitial and registers the connectivity receiver, and onPause unregisters that
 * receiver.
 */
package tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapters.AdCardAdapter;
import adapters.AdPagerAdapter;
import adapters.PickerAdapter;

import config.AppConfig;
import model.AppItem;

import app.suggest.SplashAppLoader;
import app.suggest.SecondSplashAppLoader;

import receiver.ConnectivityReceiver;

import androidx.viewpager.widget.ViewPager;
import com.bumptech.glide.request.RequestOptions;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import tool.go.hdvideoplayer.allformetvideoplayer.FolderListActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.R;
import tool.go.hdvideoplayer.allformetvideoplayer.splashexit.view.AutoScrollViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the listener methods implemented here, onPickerItemClick and the two loader callbacks do the
 * work; the click, item-change and scroll callbacks have empty bodies.
 */
public class ThirdSplashActivity extends AppCompatActivity implements View.OnClickListener, SplashAppLoader.SplashCallback, SecondSplashAppLoader.SecondSplashCallback, DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>, DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>, PickerAdapter.PickerClickListener {
    private SplashAppLoader splashAppLoader;
    private SecondSplashAppLoader secondSplashAppLoader;
    ImageView moreAppsButton;
    DiscreteScrollView picker;
    private RecyclerView recyclerView;
    ImageView noDataImage;
    LinearLayout bottomDataLayout;
    AutoScrollViewPager viewPager;
    /**
     * The array order fixes what each carousel position does in onPickerItemClick: 0 share, 1 more
     * apps, 2 start, 3 rate, 4 privacy.
     */
    int[] icons = {
            R.drawable.ad_btn_share,
            R.drawable.ad_btn_more,
            R.drawable.ad_btn_start,
            R.drawable.ad_btn_rate,
            R.drawable.ad_btn_privacy,
    };
    /**
     * Passed to PickerAdapter together with icons, one entry per icon.
     */
    int[] iconIndexes = {0, 1, 2, 3, 4};
    /**
     * Stays null until setupAdCards or loadAdsOrFallback assigns it, so until then the more-apps
     * button only shows the "No Data Found!!" toast.
     */
    ArrayList<AppItem> dialogAdList;
    private ArrayList<AppItem> pagerAdList;
    private LinearLayoutManager layoutManager;
    private AdCardAdapter adapter;
    private InterstitialAd interstitialAd;
    public static int startPosition = 2;
    private ConnectivityReceiver networkReceiver;
    /**
     * Static and overwritten on every share, so it always holds the URI of the latest image.png
     * written by shareImage.
     */
    public static Uri shareImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is made full-screen before setContentView inflates the layout.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.ad_activity_third_splash);

        // The banner loads asynchronously, and its listener hides the cv_native_ad card on error
        // and shows it on load.
        loadFbNativeBannerAd(
                this,
                findViewById(R.id.cv_native_ad),
                findViewById(R.id.native_banner_ad_container)
        );

        picker = findViewById(R.id.picker);
        picker.setSlideOnFling(true);
        // Wrapping the PickerAdapter in InfiniteScrollAdapter lets the five icons scroll without
        // end in both directions.
        InfiniteScrollAdapter adapter = InfiniteScrollAdapter.wrap(new PickerAdapter(this, icons, iconIndexes, this));
        picker.setAdapter(adapter);
        picker.addOnItemChangedListener(this);
        picker.addScrollStateChangeListener(this);
        picker.scrollToPosition(5);
        picker.setItemTransitionTimeMillis(300);
        ScaleTransformer.Builder transformerBuilder = new ScaleTransformer.Builder();
        // Items away from the centre shrink to as little as 80% of their size.
        transformerBuilder.setMinScale(0.8f);
        picker.setItemTransformer(transformerBuilder.build());

        // Creating the loaders sends no request. Requests go out only from loadAds and
        // loadAdsOrFallback.
        splashAppLoader = new SplashAppLoader();
        secondSplashAppLoader = new SecondSplashAppLoader();

        // Must run before setupAdCards, setupPagerAds or loadDataFromJson, which use the views it
        // looks up.
        initViews();

        // Created once here and attached to recyclerView only the first time setupAdCards builds
        // the adapter.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        moreAppsButton = (ImageView) findViewById(R.id.iv_moreapps);
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network is checked before the list. Offline always gives the connection
                // toast, even when dialogAdList holds cached items.
                if (AppConfig.isNetworkAvailable(ThirdSplashActivity.this)) {
                    if (dialogAdList != null && dialogAdList.size() > 0) {
                        final Dialog dialog = new Dialog(ThirdSplashActivity.this, android.R.style.Theme_Translucent);
                        // Back does not close the dialog. Only the dismiss icon, "no thanks" and
                        // download close it.
                        dialog.setCancelable(false);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.ad_dialog_ad);

                        ImageView btnDimiss = (ImageView) dialog.findViewById(R.id.dialog_dismiss);
                        TextView btnDownload = (TextView) dialog.findViewById(R.id.dialog_download);
                        TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_ad_title);
                        TextView tvDescription = (TextView) dialog.findViewById(R.id.tv_description);
                        TextView tvNoThanks = (TextView) dialog.findViewById(R.id.tv_nothanks);
                        ImageView ivAppLogo = (ImageView) dialog.findViewById(R.id.dialog_ad_icon);

                        tvTitle.setSelected(true);

                        // The list is shuffled in place and element 0 is shown. Because
                        // setupAdCards keeps the list it was given, this can reorder the same
                        // object as AppConfig.dialogAds.
                        Collections.shuffle(dialogAdList);

                        tvTitle.setText(dialogAdList.get(0).getName());
                        tvDescription.setText(dialogAdList.get(0).getDescription());

                        Glide.with(ThirdSplashActivity.this)
                                .load(dialogAdList.get(0).getIconLink())
                                .apply(RequestOptions.placeholderOf(R.mipmap.ad_ic_launcher))
                                .into(ivAppLogo);

                        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.ad_shake);
                        animation.setRepeatCount(-1);
                        tvNoThanks.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        btnDownload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                // Opens the link of the item shown in the dialog. If no app
                                // handles ACTION_VIEW, a toast appears and the dialog still
                                // closes.
                                i.setData(Uri.parse(dialogAdList.get(0).getLink()));
                                try {
                                    startActivity(i);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(ThirdSplashActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                                }
                                dialog.dismiss();
                            }
                        });
                        btnDimiss.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        Toast.makeText(ThirdSplashActivity.this, "No Data Found!!", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {

                    Toast.makeText(ThirdSplashActivity.this, "Check Your Internet Conncetion!!!", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

    }

    /**
     * Looks up only the views used by the ad-list code. The picker and more-apps button are looked
     * up in onCreate.
     */
    private void initViews() {
        bottomDataLayout = (LinearLayout) findViewById(R.id.ll_bottomdata);
        noDataImage = (ImageView) findViewById(R.id.iv_nodata);

        viewPager = findViewById(R.id.view_pager);

        recyclerView = findViewById(R.id.recycler_all_apps);
        // Keeps the horizontal card list from taking focus.
        recyclerView.setFocusable(false);

    }

    public void rateApp() {
        // The Rate_Dialog flag is saved before the launch, so it is set even when the store cannot
        // be opened.
        AppConfig.saveBoolean(ThirdSplashActivity.this, "Rate_Dialog", true);
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Each call replaces the previous instance. The listener sets the field to null when the ad is
     * closed or fails to load, so showInterstitial skips it until the next onResume loads a new
     * one.
     */
    private void loadInterstitialAd(Context context) {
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
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                interstitialAd = null;
                Log.i("dsityadmobintr", "onAdFailedToLoad: " + i);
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

    @Override
    public void onPointerCaptureChanged(boolean b) {

    }

    /**
     * Copies AppConfig.pagerAds into a new list so the pager does not hold the static list. Each
     * call builds a new AdPagerAdapter and starts cyclic auto-scroll every 1000 ms. It also stores
     * the copy in this.pagerAdList and returns it.
     */
    private ArrayList<AppItem> setupPagerAds() {

        Log.e("aks33", AppConfig.pagerAds.size() + "");
        ArrayList<AppItem> pagerAdList = new ArrayList<>();
        for (int i = 0; i < AppConfig.pagerAds.size(); i++) {
            pagerAdList.add(AppConfig.pagerAds.get(i));
        }
        this.pagerAdList = pagerAdList;
        AdPagerAdapter pagerAdapter = new AdPagerAdapter(ThirdSplashActivity.this, pagerAdList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.startAutoScroll();
        viewPager.setInterval(1000);
        viewPager.setCycle(true);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        return pagerAdList;

    }

    /**
     * Both requests are asynchronous. Results come back through onSecondSplashAppsLoaded (pager) and
     * onAppsLoaded2 (dialog).
     */
    private void loadAds() {
        splashAppLoader.loadApps(ThirdSplashActivity.this);
        secondSplashAppLoader.loadApps(ThirdSplashActivity.this);
    }

    /**
     * Rebuilds the pager first, then stores the given list and shuffles it in place. When called
     * with AppConfig.dialogAds, the shuffle also reorders that shared list.
     */
    private void setupAdCards(ArrayList<AppItem> dialogAdList) {

        pagerAdList = new ArrayList<>();
        pagerAdList = setupPagerAds();

        this.dialogAdList = dialogAdList;
        Collections.shuffle(dialogAdList);

        // The adapter and layout manager are attached only on the first call. Later calls only
        // pass the new list to updateList.
        if (adapter == null) {
            adapter = new AdCardAdapter(ThirdSplashActivity.this, dialogAdList);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateList(dialogAdList);
        }

    }

    @Override
    protected void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i, i1, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new interstitial is requested each time the activity comes back to the foreground.
        loadInterstitialAd(ThirdSplashActivity.this);

        // The carousel gets a new wrapped adapter on every resume, and scrollToPosition(5) puts it
        // back at that position.
        picker = findViewById(R.id.picker);
        picker.setSlideOnFling(true);
        InfiniteScrollAdapter adapter = InfiniteScrollAdapter.wrap(new PickerAdapter(this, icons, iconIndexes, this));
        picker.setAdapter(adapter);
        picker.addOnItemChangedListener(this);
        picker.addScrollStateChangeListener(this);
        picker.scrollToPosition(5);
        picker.setItemTransitionTimeMillis(300);
        ScaleTransformer.Builder transformerBuilder = new ScaleTransformer.Builder();
        transformerBuilder.setMinScale(0.8f);
        picker.setItemTransformer(transformerBuilder.build());

        networkReceiver = new ConnectivityReceiver(this);
        // Registered here and unregistered in onPause, so each resume/pause pair registers the
        // receiver exactly once.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    /**
     * Does nothing when acLink is null or empty. Otherwise it opens acLink with ACTION_VIEW.
     */
    private void openPlayStore() {
        try {
            if (AppConfig.acLink != null && !AppConfig.acLink.equals("")) {
                Uri uri = Uri.parse(AppConfig.acLink);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ThirdSplashActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the bundled banner to image.png in the external cache, overwriting the previous copy,
     * and then shares it along with the store link. When the write fails, a toast says so and
     * nothing is shared.
     */
    private void shareImage() {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ad_banner);
        // A fixed file name in the external cache directory, overwritten on each share.
        File file = new File(getExternalCacheDir() + "/" + "image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            Toast.makeText(ThirdSplashActivity.this, "Something went wrong. Try after some time.", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        // From API 23 the file is shared as a content URI from the FileProvider whose authority is
        // the package name plus ".provider", which the manifest must declare. Older versions use a
        // plain file URI.
        if (Build.VERSION.SDK_INT >= 23) {
            shareImageUri = FileProvider.getUriForFile(ThirdSplashActivity.this, getPackageName() + ".provider", file);
        } else {
            shareImageUri = Uri.fromFile(file);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareImageUri);
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    /**
     * Shows the interstitial only when one exists and has finished loading.
     */
    private void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onPickerItemClick(final int position) {
        // The action runs 350 ms after the click, which is longer than the 300 ms item transition
        // set on the picker.
        int delay = 350;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (position == 0) {
                    shareImage();
                } else if (position == 1) {
                    // The more-apps action needs a non-empty AppConfig.dialogAds, but the link it
                    // opens is AppConfig.acLink.
                    if (AppConfig.dialogAds.size() > 0) {
                        openPlayStore();
                    } else {
                        Toast.makeText(ThirdSplashActivity.this, "Something went wrong. Try after some time.", Toast.LENGTH_SHORT).show();
                    }
                } else if (position == 2) {
                    startActivity(new Intent(ThirdSplashActivity.this, FolderListActivity.class));
                } else if (position == 3) {
                    rateApp();
                } else if (position == 4) {
                    // WebActivity loads AppConfig.privacyLink, so it is opened only when that link
                    // is known and the device is online.
                    if (AppConfig.isNetworkAvailable(ThirdSplashActivity.this) && AppConfig.privacyLink != null) {
                        startActivity(new Intent(ThirdSplashActivity.this, WebActivity.class));
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, delay);
    }

    @Override
    public void onCurrentItemChanged(RecyclerView.ViewHolder holder, int i) {
    }

    @Override
    public void onScroll(float v, int i, int i1, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder holder1) {
    }

    @Override
    public void onScrollStart(RecyclerView.ViewHolder holder, int i) {
    }

    @Override
    public void onScrollEnd(RecyclerView.ViewHolder holder, int i) {

    }

    @Override
    public void onSecondSplashAppsLoaded(ArrayList<AppItem> pagerAdList) {
        // A null result becomes an empty list, so later size() checks on AppConfig.pagerAds do not
        // fail.
        AppConfig.pagerAds = pagerAdList != null ? pagerAdList : new ArrayList<>();
        this.pagerAdList = new ArrayList<>();
        this.pagerAdList = setupPagerAds();
    }

    /**
     * When online, both loader requests are sent, and any cached dialogAds are shown at once so
     * the screen fills before the callbacks arrive. If the pager cache is empty, the second loader
     * is asked again. When offline, the cached JSON is used instead.
     */
    public void loadAdsOrFallback() {
        if (AppConfig.isNetworkAvailable(ThirdSplashActivity.this)) {
            loadAds();
            if (AppConfig.dialogAds.size() > 0) {
                setupAdCards(AppConfig.dialogAds);

                this.dialogAdList = AppConfig.dialogAds;
                if (AppConfig.pagerAds.size() > 0) {
                    pagerAdList = new ArrayList<>();
                    pagerAdList = setupPagerAds();
                } else {
                    secondSplashAppLoader.loadApps(ThirdSplashActivity.this);
                }

            } else {

                loadAds();
            }
        } else {
            loadDataFromJson();
        }
    }

    @Override
    public void onAppsLoaded2(ArrayList<AppItem> dialogAds) {
        // A null result becomes an empty list. setupAdCards then shows it and also rebuilds the
        // pager.
        AppConfig.dialogAds = dialogAds != null ? dialogAds : new ArrayList<>();
        setupAdCards(AppConfig.dialogAds);
    }

    /**
     * The one-element adViews array lets the anonymous listener store the inflated ad view. The
     * card is made visible as soon as any ad loads.
     */
    private void loadFbNativeBannerAd(final Context context, final CardView cardView,
                                      final NativeAdLayout adContainer) {
        final LinearLayout[] adViews = new LinearLayout[1];
        NativeBannerAd bannerAd = new NativeBannerAd(context, getString(R.string.fb_banner_native));
        bannerAd.loadAd(bannerAd.buildLoadAdConfig().withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL).withAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("diversity", "onError: " + adError.getErrorMessage());
                cardView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("divrsity", "onAdLoaded: " + ad);
                cardView.setVisibility(View.VISIBLE);
                // Ignores a callback for an ad object other than this bannerAd, after the card has
                // already been shown.
                if (bannerAd == null || bannerAd != ad) {
                    return;
                }

                // Detaches views registered earlier before the new layout is inflated and
                // registered.
                bannerAd.unregisterView();

                LayoutInflater inflater = LayoutInflater.from(context);
                adViews[0] = (LinearLayout) inflater.inflate(R.layout.s_ad_unit_fb_banner_native, adContainer, false);
                // Clears the container so a repeated load shows one ad view, not several.
                adContainer.removeAllViews();
                adContainer.addView(adViews[0]);

                RelativeLayout adChoicesContainer = adViews[0].findViewById(R.id.ad_choices_container);
                AdOptionsView adOptionsView =
                        new AdOptionsView(context, bannerAd, adContainer, AdOptionsView.Orientation.HORIZONTAL, 20);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);

                TextView nativeAdTitle = adViews[0].findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = adViews[0].findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = adViews[0].findViewById(R.id.native_ad_sponsored_label);
                MediaView nativeAdIconView = adViews[0].findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = adViews[0].findViewById(R.id.native_ad_call_to_action);

                nativeAdCallToAction.setText(bannerAd.getAdCallToAction());
                nativeAdCallToAction.setVisibility(
                        bannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(bannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(bannerAd.getAdSocialContext());
                sponsoredLabel.setText("Sponsored");

                List<View> clickableViews = new ArrayList<>();
                // Only the call-to-action button is registered as clickable. The icon view
                // receives the ad icon through registerViewForInteraction.
                clickableViews.add(nativeAdCallToAction);

                bannerAd.registerViewForInteraction(
                        adViews[0], nativeAdIconView, clickableViews);


            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        }).build());

    }

    /**
     * Reads the two cached JSON payloads: splash_json for dialog ads and splash_json2 for pager
     * ads. When splash_json is missing or empty, or either payload cannot be read, it shows the
     * no-data state instead.
     */
    private void loadDataFromJson() {
        // Either string can be empty when nothing was cached, and the no-data state then follows
        // from the isEmpty check or from the JSON parse failing.
        String splash1 = AppConfig.getString(this, "splash_json");
        String splash2 = AppConfig.getString(this, "splash_json2");

        if (!TextUtils.isEmpty(splash1)) {
            try {
                JSONObject jobj = new JSONObject(splash1);
                // optString returns "" for a missing key, so the isEmpty test is what decides. A
                // non-empty link in splash_json2 later overwrites the one read from splash_json.
                if ((jobj.optString("ac_link") != null) && !TextUtils.isEmpty(jobj.optString("ac_link"))) {
                    AppConfig.acLink = jobj.optString("ac_link");
                }
                if ((jobj.optString("privacy_link") != null) && !TextUtils.isEmpty(jobj.optString("privacy_link"))) {
                    AppConfig.privacyLink = jobj.optString("privacy_link");
                }

                // A missing "data" array throws JSONException and leads to the no-data state.
                JSONArray jarray = jobj.getJSONArray("data");
                // An empty or invalid splash_json2 throws here too, so none of the ads from
                // splash_json are applied and the no-data state is shown.
                JSONObject jobj2 = new JSONObject(splash2);
                if ((jobj2.optString("ac_link") != null) && !TextUtils.isEmpty(jobj2.optString("ac_link"))) {
                    AppConfig.acLink = jobj2.optString("ac_link");
                }
                if ((jobj2.optString("privacy_link") != null) && !TextUtils.isEmpty(jobj2.optString("privacy_link"))) {
                    AppConfig.privacyLink = jobj2.optString("privacy_link");
                }

                JSONArray jarray2 = jobj2.getJSONArray("data");

                // With an empty data array nothing is applied and the no-data state is not shown
                // either, so the screen keeps its current contents.
                if (jarray.length() != 0) {

                    // Pager ads are stored before setupAdCards runs, because setupAdCards rebuilds
                    // the pager from AppConfig.pagerAds.
                    ArrayList<AppItem> pagerAds = secondSplashAppLoader.parseApps(getApplicationContext(), jarray2);
                    AppConfig.pagerAds = pagerAds;

                    ArrayList<AppItem> ads = splashAppLoader.parseApps(getApplicationContext(), jarray);
                    AppConfig.dialogAds = ads;

                    setupAdCards(ads);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The no-data state uses a white background and the no-data image, and hides the
                // bottom ad area.
                findViewById(R.id.mainbg).setBackgroundColor(getResources().getColor(R.color.white));
                noDataImage.setImageResource(R.drawable.ad_nodata);
                noDataImage.setVisibility(View.VISIBLE);
                bottomDataLayout.setVisibility(View.GONE);
            }

        } else {
            findViewById(R.id.mainbg).setBackgroundColor(getResources().getColor(R.color.white));
            noDataImage.setImageResource(R.drawable.ad_nodata);
            noDataImage.setVisibility(View.VISIBLE);
            bottomDataLayout.setVisibility(View.GONE);
        }

    }

    /**
     * ExitActivity is started and this activity finished before the interstitial is shown, if one
     * has loaded.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(ThirdSplashActivity.this, ExitActivity.class));
        finish();
        showInterstitial();
    }

}
