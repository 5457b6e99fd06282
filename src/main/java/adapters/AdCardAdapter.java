/*
 * Shows suggested apps through the shared base adapter, bound into the card row layout instead of
 * the plain app row.
 */
package adapters;

import android.app.Activity;

import java.util.ArrayList;

import adapter.BaseAppAdapter;
import model.AppItem;
import tool.go.hdvideoplayer.allformetvideoplayer.R;

public class AdCardAdapter extends BaseAppAdapter {

    public AdCardAdapter(Activity activity, ArrayList<AppItem> items) {
        super(activity, items, R.layout.ad_item_card);
    }
}
