/*
 * Fills a RecyclerView grid with images that Glide loads from file paths, one path per cell. It
 * reuses the base adapter's plain holder, since each cell needs no extra view references.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import tool.go.hdvideoplayer.allformetvideoplayer.R;

/**
 * Grid of the saved images, one file per cell.
 */
public class GalleryAdapter extends RecyclerView.Adapter<BaseAppAdapter.Holder> {

    private final Activity activity;
    private final ArrayList<String> paths;

    public GalleryAdapter(Activity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public BaseAppAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseAppAdapter.Holder(LayoutInflater.from(activity).inflate(R.layout.ad_item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseAppAdapter.Holder holder, int position) {
        // The cell layout must be an ImageView itself, because itemView is cast directly. Glide
        // cancels an earlier load on a reused cell, so a late image never lands in the wrong cell.
        Glide.with(activity).load(paths.get(position)).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        // The path list must not be null. The adapter holds the caller's list itself, so the count
        // follows that list.
        return paths.size();
    }
}
