/*
 * Shows a row of icon buttons from two parallel arrays. icons gives the image at each position,
 * and indexes gives the value reported to the listener when that icon is tapped, so display order
 * and reported value can differ.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseAppAdapter;
import tool.go.hdvideoplayer.allformetvideoplayer.R;

/**
 * The row of menu icons; a tap reports the icon's index.
 */
public class PickerAdapter extends RecyclerView.Adapter<BaseAppAdapter.Holder> {

    private final Context context;
    private final int[] icons;
    /**
     * Must be at least as long as icons, because the item count follows icons and a tap reads
     * indexes at the same position.
     */
    private final int[] indexes;
    private final PickerClickListener listener;

    public PickerAdapter(Context context, int[] icons, int[] indexes, PickerClickListener listener) {
        this.context = context;
        this.icons = icons;
        this.indexes = indexes;
        this.listener = listener;
    }

    @Override
    public BaseAppAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseAppAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.ad_item_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseAppAdapter.Holder holder, int position) {
        // The picker cell layout must be an ImageView itself, because itemView is cast directly.
        ImageView icon = (ImageView) holder.itemView;
        icon.setImageResource(icons[position]);
        // The lambda captures the position it was bound at, which stays correct while the arrays
        // and item count never change.
        icon.setOnClickListener(v -> listener.onPickerItemClick(indexes[position]));
    }

    @Override
    public int getItemCount() {
        return icons.length;
    }

    public interface PickerClickListener {
        /**
         * Receives the value taken from indexes, not the adapter position.
         */
        void onPickerItemClick(int position);
    }
}
