// Stand-in for androidx PagerAdapter: supplies pages to the ViewPager stand-in.
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    ViewPager pager;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes a View page here, where androidx's default throws unless overridden.
        if (object instanceof View) container.removeView((View) object);
    }

    public void notifyDataSetChanged() {
        if (pager != null) pager.show();
    }
}
