/*
 * A ViewPager that advances on its own. startAutoScroll queues a runnable that moves one page
 * forward and schedules itself again every interval; it wraps to page 0 when cycling and stops at
 * the last page otherwise. The loop also ends when the adapter is missing or empty, and detaching
 * from the window removes the queued runnable.
 */
package tool.go.hdvideoplayer.allformetvideoplayer.splashexit.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that moves to the next page every interval ms once startAutoScroll is called.
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 1500;
    private boolean cycle = true;

    /**
     * The runnable schedules itself again only after a move, so any early return ends the loop
     * until startAutoScroll is called again.
     */
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter == null || adapter.getCount() == 0) {
                return;
            }
            int next = getCurrentItem() + 1;
            if (next >= adapter.getCount()) {
                // Without cycling the pager stays on the last page.
                if (!cycle) {
                    return;
                }
                next = 0;
            }
            setCurrentItem(next);
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // Removing first stops a second call from queueing a second loop that would turn pages
        // twice as often.
        removeCallbacks(nextPage);
        postDelayed(nextPage, interval);
    }

    public void setInterval(long interval) {
        // Read at each step, so a new interval takes effect from the next scheduled move.
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending step so no more page changes are posted once the view leaves the
        // window.
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
