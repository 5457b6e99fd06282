/*
 * Sends three GET requests on a new Volley queue, one per list path. On success each response's
 * JSON text is stored in AppConfig under its own key. A failure is only logged, so any text stored
 * by an earlier run stays in place.
 */
package task;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import config.AppConfig;
import util.TextDecoder;

/**
 * Fetches the three app lists and caches each response, so the offline paths have data.
 */
public class JsonFetchTask {

    private final Context context;

    public JsonFetchTask(Context context) {
        this.context = context;
    }

    public void execute(String appName) {
        // A fresh queue is made on every execute call; the three requests complete in any order
        // and do not depend on each other.
        RequestQueue queue = Volley.newRequestQueue(context);
        fetch(queue, AppConfig.splashPath, "splash_json", appName);
        fetch(queue, AppConfig.secondSplashPath, "splash_json2", appName);
        fetch(queue, AppConfig.exitPath, "exit_json", appName);
    }

    private void fetch(RequestQueue queue, String path, String key, String tag) {
        // Each part passes through TextDecoder.decode separately before being joined.
        String url = TextDecoder.decode(AppConfig.urlBase) + TextDecoder.decode(path) + "/" + TextDecoder.decode(AppConfig.fileName);
        queue.add(new JsonObjectRequest(Request.Method.GET, url,
                response -> AppConfig.saveString(context, key, response.toString()),
                error -> Log.e(tag, "Could not fetch " + url, error)));
    }
}
