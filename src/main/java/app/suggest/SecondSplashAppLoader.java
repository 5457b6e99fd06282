/*
 * Loads the suggested-app list for a second splash screen. It requests the secondSplashPath JSON
 * file with Volley, caches the raw response under "splash_json2" and sets AppConfig.privacyLink
 * and acLink. It then filters out apps already installed before calling back into the Context,
 * which must implement SecondSplashCallback. parseApps updates this class's own static counters
 * and second-splash marks, and any error yields onSecondSplashAppsLoaded(null).
 */
package app.suggest;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import model.AppItem;

import config.AppConfig;
import util.TextDecoder;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

public class SecondSplashAppLoader {

    /**
     * Filled by casting the Context at delivery time, so a Context that does not implement
     * SecondSplashCallback cannot receive results.
     */
    SecondSplashCallback callback;
    /**
     * Static and separate from the other loaders' counters; all three start at 0 and are
     * recomputed by each parseApps call.
     */
    public static int shownCount, notInstalledCount, installedCount;

    /**
     * Looks up the package name through PackageManager; NameNotFoundException means not installed.
     */
    public static boolean isInstalled(Context context, String uri) {
        try {
            context.getPackageManager().getApplicationInfo(uri, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
    }

    /**
     * Asynchronous: the request is only queued here, and the result arrives later through one of
     * the listeners. Each call builds a fresh RequestQueue.
     */
    public void loadApps(final Context context) {
        try {
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            // Concatenates the decoded urlBase, secondSplashPath, a slash and the decoded
            // fileName.
            String url = (TextDecoder.decode(AppConfig.urlBase)+TextDecoder.decode(AppConfig.secondSplashPath)+"/"+TextDecoder.decode(AppConfig.fileName));

            JSONObject jsonObject = new JSONObject();
            // 0 selects GET in Volley; the empty JSONObject is the body argument.
            JsonObjectRequest request = new JsonObjectRequest(0, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        Log.e("reponse hr ====", jsonObject.toString());
                        if(jsonObject!=null) {
                            // Stored before parsing, so the cache holds the response even if a
                            // field lookup fails below.
                            AppConfig.saveString(context, "splash_json2",jsonObject.toString());
                            // These statics are also written by the other two loaders, so
                            // whichever response arrives last sets them.
                            AppConfig.privacyLink = jsonObject.getString("privacy_link");
                            AppConfig.acLink = jsonObject.getString("ac_link");
                            // A missing "data" key throws JSONException here and reaches the
                            // catch, which reports null.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            if(jsonArray!=null) {
                                callback = (SecondSplashCallback) context;
                                // The list handed over may be null when parseApps hit a malformed
                                // entry.
                                callback.onSecondSplashAppsLoaded(parseApps(context, jsonArray));
                            }
                        } else {
                            callback = (SecondSplashCallback) context;
                            callback.onSecondSplashAppsLoaded(null);
                        }
                    } catch(Exception e)
                    {
                        e.printStackTrace();
                        callback = (SecondSplashCallback) context;
                        callback.onSecondSplashAppsLoaded(null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Any Volley error, including timeouts and non-2xx replies, becomes a null
                    // result.
                    Log.e("Error", "Error: " + volleyError.getMessage());
                    callback = (SecondSplashCallback) context;
                    callback.onSecondSplashAppsLoaded(null);
                }
            });
            requestQueue.add(request);
        }
        catch (Exception e)
        {
            // Reached when setup fails before queueing; the callback then runs synchronously
            // inside loadApps.
            e.printStackTrace();
            callback = (SecondSplashCallback) context;
            callback.onSecondSplashAppsLoaded(null);
        }
    }

    /**
     * Each entry's package name comes from splitting application_link on "id=" and taking index 1.
     * An entry with no "id=" or a missing field aborts the loop and returns null instead of a
     * partial list.
     */
    public ArrayList<AppItem> parseApps(Context context, JSONArray jsonArray)
    {
        ArrayList<AppItem> arrayList = new ArrayList<>();
        // Zeroed first so repeated loads do not accumulate counts.
        shownCount=0; notInstalledCount=0; installedCount=0;
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                AppItem model = new AppItem();

                // Only uninstalled apps become AppItems; installed ones only affect counters and
                // marks.
                if(!isInstalled(context, jsonArray.getJSONObject(i).getString("application_link").split("id=")[1]))
                {
                    ++notInstalledCount;

                    // only the first six apps that are not installed are counted
                    if(notInstalledCount<7){
                        // Among the first six uninstalled apps, those without a second-splash mark
                        // raise shownCount. For example, with six uninstalled apps of which two
                        // are marked, shownCount ends at 4.
                        if(!AppConfig.isSecondSplashMarked(context, jsonArray.getJSONObject(i).getString("application_link").split("id=")[1]))
                            ++shownCount;
                    }

                    model.setName(jsonArray.getJSONObject(i).getString("application_name"));
                    model.setLink(jsonArray.getJSONObject(i).getString("application_link"));
                    model.setIconLink(jsonArray.getJSONObject(i).getString("icon_link"));
                    model.setDescription(jsonArray.getJSONObject(i).getString("desc"));
                    arrayList.add(model);
                }
                else {
                    installedCount++;
                    // Compares against the uninstalled count so far, so installed entries listed
                    // after the seventh uninstalled app are not marked.
                    if (notInstalledCount < 7)
                        AppConfig.setSecondSplashMarked(context, jsonArray.getJSONObject(i).getString("application_link").split("id=")[1], true);

                }
            }
            // Order follows the JSON array.
            return arrayList;
        }catch (Exception e)
        {
            return null;
        }
    }

    /**
     * The Context passed to loadApps implements this; a null argument signals failure.
     */
    public interface SecondSplashCallback {
        void onSecondSplashAppsLoaded(ArrayList<AppItem> arrayList);
    }
}
