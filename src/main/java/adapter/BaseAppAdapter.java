/*
 * Shows AppItem rows in a RecyclerView. The subclass picks the row layout, onCreateViewHolder
 * inflates it, and onBindViewHolder hands each row to the static bindApp. Other adapters also call
 * bindApp for their own views. bindApp loads the icon with Glide, fills the name and an optional
 * description, and sets a click that opens the item's link in whatever app handles it. updateList
 * swaps the whole item list.
 */
package adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import model.AppItem;
import tool.go.hdvideoplayer.allformetvideoplayer.R;

/**
 * A list of suggested apps: each row shows icon and name (and description when the row has a
 * view for it); a tap opens the app's link.
 */
public abstract class BaseAppAdapter extends RecyclerView.Adapter<BaseAppAdapter.Holder> {

    private final Activity activity;
    private final int rowLayout;
    /**
     * Not final because updateList replaces it; it may be null, which getItemCount treats as an
     * empty list.
     */
    private ArrayList<AppItem> items;

    protected BaseAppAdapter(Activity activity, ArrayList<AppItem> items, int rowLayout) {
        this.activity = activity;
        this.items = items;
        this.rowLayout = rowLayout;
    }

    /**
     * Keeps the caller's list object itself, not a copy, and redraws every row because no finer
     * change is known.
     */
    public void updateList(ArrayList<AppItem> list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(rowLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        bindApp(activity, holder.itemView, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The row must contain iv_app_icon and tv_app_name; tv_app_description is optional, so layouts
     * without it still bind.
     */
    public static void bindApp(Activity activity, View row, AppItem item) {
        Glide.with(activity).load(item.getIconLink())
                .apply(RequestOptions.placeholderOf(R.mipmap.ad_ic_launcher))
                .into((ImageView) row.findViewById(R.id.iv_app_icon));
        ((TextView) row.findViewById(R.id.tv_app_name)).setText(item.getName());
        TextView description = row.findViewById(R.id.tv_app_description);
        if (description != null) {
            description.setText(item.getDescription());
        }
        // Binding a recycled row replaces its old listener, so a tap always opens the item
        // currently shown in that row.
        row.setOnClickListener(v -> {
            // If no installed app can handle the link, startActivity throws; catching it turns
            // that case into a short toast instead of a crash.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "No app can open this link", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
