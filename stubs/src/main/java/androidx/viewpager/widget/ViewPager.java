// Stand-in for androidx ViewPager: a FrameLayout that shows the adapter's current page only, without swiping.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class ViewPager extends FrameLayout {
    private final ArrayList<OnPageChangeListener> listeners = new ArrayList<>();
    private OnPageChangeListener listener;
    private PagerAdapter adapter;
    private int current;
    private int shown;
    private Object page;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            drop();
            this.adapter.pager = null;
        }
        this.adapter = adapter;
        current = 0;
        if (adapter != null) {
            adapter.pager = this;
            show();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * smoothScroll is ignored and the scroll callbacks never fire; only onPageSelected is sent.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() <= 0) return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == current && page != null) return;
        current = item;
        show();
        if (listener != null) listener.onPageSelected(item);
        for (OnPageChangeListener l : listeners) l.onPageSelected(item);
    }

    public int getCurrentItem() {
        return current;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    // Replaces the shown page with the adapter's page for the current item.
    void show() {
        drop();
        int count = adapter.getCount();
        current = Math.max(0, Math.min(current, count - 1));
        // Only the current page exists; androidx also instantiates a neighbour on each side by
        // default.
        if (count > 0) page = adapter.instantiateItem(this, shown = current);
    }

    private void drop() {
        if (page != null) adapter.destroyItem(this, shown, page);
        page = null;
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
