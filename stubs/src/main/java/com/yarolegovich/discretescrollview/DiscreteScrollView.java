// Stand-in for DiscreteScrollView: a horizontal RecyclerView that tracks a current item, reports changes and transforms items around it.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;

public class DiscreteScrollView extends RecyclerView {
    public interface OnItemChangedListener<T extends RecyclerView.ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    public interface ScrollStateChangeListener<T extends RecyclerView.ViewHolder> {
        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }

    private final ArrayList<OnItemChangedListener<ViewHolder>> itemChangedListeners = new ArrayList<>();
    private DiscreteScrollItemTransformer transformer;
    private int currentItem;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
    }

    // No fling or animated scroll here: the slide flag and transition time are accepted and have no effect.
    public void setSlideOnFling(boolean slideOnFling) {
    }

    public void setItemTransitionTimeMillis(int millis) {
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        this.transformer = transformer;
        requestLayout();
    }

    @SuppressWarnings("unchecked")
    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        itemChangedListeners.add((OnItemChangedListener<ViewHolder>) listener);
    }

    // Jumps only, never scrolls step by step, so scroll-state listeners have nothing to hear and are not kept.
    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
    }

    /**
     * Only this method moves currentItem and notifies listeners; a finger scroll of the list
     * changes neither, unlike the library, which settles on an item and reports it.
     */
    @Override
    public void scrollToPosition(int position) {
        currentItem = position;
        super.scrollToPosition(position);
        requestLayout();
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        for (OnItemChangedListener<ViewHolder> l : itemChangedListeners) l.onCurrentItemChanged(holder, position);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (transformer != null) {
            // Offsets passed here are whole numbers, unlike the library, which passes fractional
            // offsets that change smoothly while scrolling.
            for (int i = 0; i < getChildCount(); i++) transformer.transformItem(getChildAt(i), i - currentItem);
        }
    }
}
