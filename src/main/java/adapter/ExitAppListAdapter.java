/*
 * Shows suggested apps through the shared base adapter, bound into the plain app row layout like
 * the other list adapters.
 */
package adapter;

import android.app.Activity;

import java.util.ArrayList;

import model.AppItem;
import tool.go.hdvideoplayer.allformetvideoplayer.R;

public class ExitAppListAdapter extends BaseAppAdapter {

    public ExitAppListAdapter(Activity activity, ArrayList<AppItem> items) {
        super(activity, items, R.layout.ad_item_app);
    }
}
