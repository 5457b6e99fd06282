/*
 * Shows the current playback queue, with each row giving a title, a path and a Glide thumbnail
 * loaded from the file path. Tapping a row makes that video current and asks the shared video
 * service to play it from position zero. The remove button drops the video from the queue.
 * removeVideo hands the adapter's own list object to AppData.playlist, so later setVideos calls,
 * which clear and refill that list in place, also change the playlist that AppData holds.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

import tool.go.hdvideoplayer.allformetvideoplayer.R;
import tool.go.hdvideoplayer.allformetvideoplayer.AppData;

import app.video.VideoItem;

public class PlayingAdapter extends RecyclerView.Adapter<PlayingAdapter.PlayingViewHolder> {
    Activity activity;
    /**
     * Backs the rows; after a removal, AppData.playlist refers to this same object.
     */
    private ArrayList<VideoItem> videos = new ArrayList<>();

    public PlayingAdapter(Activity context) {
        this.activity = context;
    }

    /**
     * Removes by index, publishes the shortened list as the playlist, then rebinds every row
     * through setVideos.
     */
    private void removeVideo(int position, View vItem) {
        videos.remove(position);
        AppData.getInstance().playlist = videos;
        setVideos(videos);
    }

    @Override
    public void onBindViewHolder(final PlayingViewHolder holder, final int position) {
        final VideoItem video = videos.get(position);

        holder.titleText.setText(video.getName());
        // Glide is given the application context, so the image load is tied to the app rather than
        // to this activity's lifecycle.
        Glide.with(activity.getApplicationContext())
                .load(video.getPath())
                .into(holder.thumbnail);
        holder.pathText.setText(video.getPath());

        holder.rowView.setOnClickListener(v -> {
            AppData.getInstance().currentVideo = video;
            // Only the current video changes, and the playlist is left as it is.
            AppData.getInstance().videoService.playVideo(0L, false);
        });

        holder.removeButton.setOnClickListener(v -> removeVideo(position, v));
    }

    @Override
    public PlayingViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.item_video_playing, null);
        return new PlayingViewHolder(itemView);
    }

    public void setVideos(ArrayList<VideoItem> receivedVideos) {
        // Receive the new array and create a hard copy
        if (receivedVideos == null) receivedVideos = new ArrayList<>();
        // Check the current array and remove/add as needed
        int currentVideoCount = videos.size();
        // The copy is taken before the clear because removeVideo passes this adapter's own list;
        // without it, clear() would empty the source before addAll ran.
        ArrayList<VideoItem> newVideos = new ArrayList<>(receivedVideos);
        if (currentVideoCount != 0) {
            // Clear the array
            videos.clear();
            videos.addAll(newVideos);
            // Notify the removals and additions
            notifyItemRangeRemoved(0, currentVideoCount);
        } else {
            videos.addAll(newVideos);
        }
        // For example, with 4 old and 3 new items, the adapter reports removed(0, 4) and then
        // inserted(0, 3); from an empty start, only the insertion is reported.
        notifyItemRangeInserted(0, newVideos.size());
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class PlayingViewHolder extends RecyclerView.ViewHolder {
        View rowView;
        protected TextView pathText, titleText;
        protected ImageView thumbnail;
        protected MaterialIconView removeButton;

        /**
         * item_video_playing must contain all four ids looked up below.
         */
        public PlayingViewHolder(View v) {
            super(v);
            // Basic setup
            rowView = v;
            // Initialize and set the views
            pathText = v.findViewById(R.id.txtVideoPath);
            titleText = v.findViewById(R.id.txtVideoTitle);
            thumbnail = v.findViewById(R.id.imageView);
            removeButton = v.findViewById(R.id.btn_remove_to_playingList);
            // Make the TextViews marquee
            titleText.setSelected(true);
            pathText.setSelected(true);
        }
    }
}
