// Stand-in for androidx RecyclerView: a LinearLayout that binds one holder per item (list, row or grid), reusing holders on changes.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class RecyclerView extends LinearLayout {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Adapter<?> adapter;
    private LayoutManager layoutManager;
    private final ArrayList<ViewHolder> holders = new ArrayList<>();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) this.adapter.views.remove(this);
        this.adapter = adapter;
        if (adapter != null) adapter.views.add(this);
        holders.clear();
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        holders.clear();
        rebuild();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Ignored here; androidx uses it to skip relayout when the adapter changes.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    // Brings the item into view once laid out (a scrolling parent moves to it).
    public void scrollToPosition(final int position) {
        post(() -> {
            ViewHolder holder = findViewHolderForAdapterPosition(position);
            if (holder != null) {
                View v = holder.itemView;
                v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()));
            }
        });
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    // After a change the holders bound before are bound again in place, as a recycler reuses them, so a
    // row that started the change (a click or long press) stays in the list.
    void rebuild() {
        removeAllViews();
        ArrayList<ViewHolder> old = new ArrayList<>(holders);
        holders.clear();
        boolean horizontal = layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == HORIZONTAL;
        setOrientation(horizontal ? HORIZONTAL : VERTICAL);
        if (adapter == null) return;
        int span = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
        LinearLayout line = null;
        // Every item is bound at once, unlike androidx, which binds only the rows on screen plus a
        // small cache.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View item = bind(adapter, i, i < old.size() ? old.get(i) : null).itemView;
            if (span <= 1) {
                addView(item);
                continue;
            }
            if (i % span == 0) {
                line = new LinearLayout(getContext());
                line.setOrientation(horizontal ? VERTICAL : HORIZONTAL);
                addView(line, horizontal ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                        : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            line.addView(item, horizontal ? new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1)
                    : new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @SuppressWarnings("unchecked")
    private <VH extends ViewHolder> VH bind(Adapter<VH> a, int position, ViewHolder old) {
        int type = a.getItemViewType(position);
        VH holder = old != null && old.viewType == type ? (VH) old : a.onCreateViewHolder(this, type);
        if (holder.itemView.getParent() instanceof ViewGroup) ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
        holder.viewType = type;
        holder.position = position;
        holders.add(holder);
        a.onBindViewHolder(holder, position);
        return holder;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<RecyclerView> views = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(views)) view.rebuild();
        }

        /**
         * Each fine-grained notify rebinds every item here; androidx rebinds only the given range
         * and animates the change.
         */
        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;
        int viewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }

        /**
         * Same as the adapter position here, since rebuilding is immediate; in androidx the two
         * can differ while updates are pending.
         */
        public final int getLayoutPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
    }
}
