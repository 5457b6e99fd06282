/*
 * More-apps screen that slides in its header, center panel and note with animations, then shows
 * suggested apps in a three-column grid. It loads the list like the exit screen: through
 * AppListLoader when online and from the cached "exit_json" response otherwise, with showList
 * creating or updating the adapter. Leaving runs reverse slide-out animations for 1200 ms before
 * the real back navigation, and returns RESULT_OK to the caller. A connectivity receiver is
 * registered in onResume and unregistered in onPause.
 */
package tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.mlsdev.animatedrv.AnimatedRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.MoreAppsListAdapter;
import config.AppConfig;
import app.suggest.AppListLoader;
import model.AppItem;
import receiver.ConnectivityReceiver;
import tool.go.hdvideoplayer.allformetvideoplayer.R;

public class MoreAppsActivity extends AppCompatActivity implements
        AppListLoader.AppListCallback, View.OnClickListener {
    private AnimatedRecyclerView recyclerView;
    private MoreAppsListAdapter adapter;
    private GridLayoutManager layoutManager;
    private AppListLoader dataLoader;

    private ConnectivityReceiver networkReceiver;
    LinearLayout topView;
    FrameLayout arrowContainer;
    RelativeLayout centerLayout;
    ImageView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ad_activity_moreapps);

        dataLoader = new AppListLoader();

        bindViews();
        initAnimations();

        // Posting the entry animations 10 ms later lets them start after onCreate returns; each
        // lasts 1200 ms and plays once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                YoYo.with(Techniques.SlideInDown)
                        .duration(1200).repeat(0)
                        .playOn(findViewById(R.id.fl_topview));
                YoYo.with(Techniques.SlideInRight)
                        .duration(1200).repeat(0)
                        .playOn(findViewById(R.id.rl_center));
                YoYo.with(Techniques.SlideInUp)
                        .duration(1200).repeat(0)
                        .playOn(findViewById(R.id.tv_note));
            }
        }, 10);

        layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        // At 2200 ms the arrow begins bouncing, after the 1200 ms slide-ins that started at 10 ms
        // have finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                arrowContainer.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.skip_skip_bounce));
            }
        }, 2200);
    }

    private void bindViews() {
        emptyView = findViewById(R.id.iv_nodata);
        topView = findViewById(R.id.fl_topview);
        arrowContainer = findViewById(R.id.fl_arrow);
        centerLayout = findViewById(R.id.rl_center);
        // All three views route clicks to onClick, which acts only on the arrow.
        topView.setOnClickListener(this);
        arrowContainer.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
        recyclerView = findViewById(R.id.rvAppList);
    }

    private void initAnimations() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so each resume registers one fresh receiver
        // after the previous one was removed here.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new ConnectivityReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void loadData() {
        dataLoader.loadApps(this);
    }

    @Override
    public void onAppsLoaded(ArrayList<AppItem> apps) {
        // A null result becomes an empty list, so AppConfig.appList isn't set to null here.
        AppConfig.appList = (apps != null) ? apps : new ArrayList<AppItem>();
        showList(AppConfig.appList);
    }

    /**
     * The first call builds the adapter and attaches the grid layout manager; later calls only
     * pass the new list to the same adapter.
     */
    private void showList(ArrayList<AppItem> list) {
        if (adapter == null) {
            adapter = new MoreAppsListAdapter(this, list);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateList(list);
        }
    }

    private void loadFromCache() {
        String response = AppConfig.getString(this, "exit_json");
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                // Cached links replace the AppConfig values only when present and non-empty.
                if (jsonObject.optString("ac_link") != null
                        && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    AppConfig.acLink = jsonObject.optString("ac_link");
                }

                if (jsonObject.optString("privacy_link") != null
                        && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    AppConfig.privacyLink = jsonObject.optString("privacy_link");
                }

                // A missing "data" key throws JSONException, which is caught below, so the list is
                // not shown in that case.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                ArrayList<AppItem> appList;
                // An empty array produces an empty list that is still stored in AppConfig and
                // shown.
                if (jsonArray.length() != 0) {
                    appList = dataLoader.parseApps(getApplicationContext(), jsonArray);
                    AppConfig.appList = appList;
                } else {
                    appList = new ArrayList<>();
                    AppConfig.appList = appList;
                }
                showList(appList);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no cached response, a white background and the empty view replace the list.
            findViewById(R.id.mainbg).setBackgroundColor(getResources().getColor(R.color.white));
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    public void loadAppList() {
        boolean isConnected = AppConfig.isNetworkAvailable(MoreAppsActivity.this);
        if (isConnected) {
            loadData();
            if (AppConfig.appList.size() > 0) {
                showList(AppConfig.appList);
            } else {
                loadData();
            }
        } else {
            loadFromCache();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1001 with RESULT_OK is passed up to the caller and closes this screen.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The real back navigation waits 1200 ms, the length of the slide-out animations below, so
        // they finish first. Passing 0, 0 then suppresses the default exit transition.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The caller receives RESULT_OK on every back press.
                setResult(RESULT_OK);
                MoreAppsActivity.super.onBackPressed();
                overridePendingTransition(0, 0);
            }
        }, 1200);

        YoYo.with(Techniques.SlideOutUp)
                .duration(1200).repeat(0)
                .playOn(findViewById(R.id.fl_topview));
        YoYo.with(Techniques.SlideOutRight)
                .duration(1200).repeat(0)
                .playOn(findViewById(R.id.rl_center));
        YoYo.with(Techniques.SlideOutDown)
                .duration(1200).repeat(0)
                .playOn(findViewById(R.id.tv_note));

    }


    @Override
    public void onClick(View v) {
        // The arrow calls onBackPressed, so it plays the same exit animation as the back key.
        if (v.getId() == R.id.fl_arrow) {
            onBackPressed();
        }
    }
}
