/*
 * Pages through suggested apps in a ViewPager. Each page is inflated from the app row layout and
 * filled by BaseAppAdapter.bindApp, so pages get the same icon, name and tap behaviour as list
 * rows.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import adapter.BaseAppAdapter;
import model.AppItem;
import tool.go.hdvideoplayer.allformetvideoplayer.R;

/**
 * One page per suggested app: icon and name; a tap opens its link.
 */
public class AdPagerAdapter extends PagerAdapter {

    private final Activity activity;
    private final ArrayList<AppItem> items;

    public AdPagerAdapter(Activity activity, ArrayList<AppItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough
        // to match a view to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(activity).inflate(R.layout.ad_item_app, container, false);
        BaseAppAdapter.bindApp(activity, page, items.get(position));
        // PagerAdapter leaves adding the page to the container to the adapter; without this call
        // the page would never appear.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key handed back is the page view from instantiateItem, so it can be cast and removed
        // directly.
        container.removeView((View) object);
    }
}
