/*
 * Exit screen that lists suggested apps in a three-column grid and, on back press, asks the user
 * to rate the app or leave. A connectivity receiver is registered on each resume and unregistered
 * on destroy. loadAppList chooses the source: with a network it asks AppListLoader, whose callback
 * onAppsLoaded stores the list in AppConfig.appList and shows it. Without a network it parses the
 * cached "exit_json" response instead. showList builds the adapter on first use and only updates
 * it afterwards.
 */
package tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.mlsdev.animatedrv.AnimatedRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.ExitAppListAdapter;
import config.AppConfig;
import app.suggest.AppListLoader;
import model.AppItem;
import receiver.ConnectivityReceiver;
import tool.go.hdvideoplayer.allformetvideoplayer.R;

public class ExitActivity extends AppCompatActivity implements
        AppListLoader.AppListCallback {
    private AnimatedRecyclerView recyclerView;

    /**
     * Replaced wholesale by loadFromCache with either the parsed list or an empty one.
     */
    private ArrayList<AppItem> appList = new ArrayList<>();
    private ExitAppListAdapter adapter;
    private GridLayoutManager layoutManager;
    private AppListLoader dataLoader;
    private ConnectivityReceiver networkReceiver;
    ImageView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ad_activity_exit);

        dataLoader = new AppListLoader();

        initViews();
        initAdapterState();

        // Created after the views but before any list is shown; showList attaches it the first
        // time it builds the adapter.
        layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
    }

    private void initViews() {
        emptyView = findViewById(R.id.iv_nodata);
        recyclerView = findViewById(R.id.rvAppList);
    }

    private void initAdapterState() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that the most recent onResume registered.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drop the receiver registered by an earlier resume before registering a new one
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        networkReceiver = new ConnectivityReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void loadData() {
        dataLoader.loadApps(this);
    }

    @Override
    public void onAppsLoaded(ArrayList<AppItem> apps) {
        // A null result becomes an empty list, so AppConfig.appList is not set to null here.
        AppConfig.appList = apps != null ? apps : new ArrayList<AppItem>();
        showList(AppConfig.appList);
    }

    /**
     * The first call creates the adapter and attaches the grid layout manager. Later calls hand
     * the new list to the existing adapter, so the RecyclerView keeps the same adapter.
     */
    private void showList(ArrayList<AppItem> list) {
        if (adapter == null) {
            adapter = new ExitAppListAdapter(this, list);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateList(list);
        }
    }

    private void loadFromCache() {
        // Reads the response saved under "exit_json"; an empty or absent string takes the no-data
        // branch below.
        String response = AppConfig.getString(this, "exit_json");
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                // The links are overwritten only when the cached JSON has a non-empty value, so
                // earlier values survive a missing key.
                if (jsonObject.optString("ac_link") != null
                        && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    AppConfig.acLink = jsonObject.optString("ac_link");
                }

                if (jsonObject.optString("privacy_link") != null
                        && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    AppConfig.privacyLink = jsonObject.optString("privacy_link");
                }

                // A missing "data" array throws JSONException, which is caught below, leaving
                // appList unchanged and the list not shown.
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                // An empty array yields an empty list, which is still stored and shown.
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
            // Without a cache, a white background and the no-data image replace the list.
            findViewById(R.id.mainbg).setBackgroundColor(getResources().getColor(R.color.white));
            emptyView.setImageResource(R.drawable.ad_nodata);
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    public void rateApp() {
        // The flag is saved before the store is opened, so it is stored even when no app handles
        // the market link.
        AppConfig.saveBoolean(ExitActivity.this, "Rate_Dialog", true);

        // A market URI opens the app's own store page through whichever app handles that scheme;
        // if none does, a toast is shown.
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.getApplicationContext(),
                    "You don't have Google Play installed", Toast.LENGTH_LONG)
                    .show();
        }
    }

    public void loadAppList() {
        boolean isConnected = AppConfig.isNetworkAvailable(ExitActivity.this);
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

        // Request code 1001 with RESULT_OK passes the result on to this screen's caller and closes
        // it.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Not cancelable, so back presses and outside taps don't close it; only its three controls
        // do.
        final Dialog dialog = new Dialog(ExitActivity.this, android.R.style.Theme_Translucent);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ad_dialog_exit);

        ImageView imgClose = dialog.findViewById(R.id.dialog_dismiss);
        TextView download = dialog.findViewById(R.id.dialog_download);
        TextView textView;
        textView = dialog.findViewById(R.id.tv_nothanks);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(ExitActivity.this, ThankYouActivity.class);
                // NEW_TASK with CLEAR_TASK clears the existing task before the thank-you screen
                // starts, so back from it does not return into the app.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();
                dialog.dismiss();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only dismisses the dialog, leaving the user on the exit screen.
                dialog.dismiss();
            }
        });

        if (!dialog.isShowing())
            dialog.show();
    }
}
