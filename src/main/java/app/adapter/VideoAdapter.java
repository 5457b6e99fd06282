/*
 * Lists videos with a title, a thumbnail and a folder-and-size line, and handles playback,
 * multi-selection and per-video actions. A tap plays the video through the shared service and
 * player screen, plays it in a popup when AppData says a popup is active, or toggles its selection
 * while AppData.selectionMode is on. A long press in VideoListActivity turns selection mode on and
 * toggles the row. The options button opens a bottom sheet with popup play, audio play, share,
 * rename, info and delete actions. Playback paths publish the adapter's own list as
 * AppData.playlist. Selection state is kept on each VideoItem, and the host BaseActivity is
 * notified through onSelectionChanged and onVideosChanged.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tool.go.hdvideoplayer.allformetvideoplayer.PlayVideoActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.R;
import tool.go.hdvideoplayer.allformetvideoplayer.SearchActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.VideoListActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.BaseActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.AppData;
import tool.go.hdvideoplayer.allformetvideoplayer.kxUtil.AppSettings;
import tool.go.hdvideoplayer.allformetvideoplayer.kxUtil.MediaUtils;

import dialog.RenameDialogFragment;

import app.video.VideoItem;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    Activity activity;
    public VideoAdapter(Activity context) {
        this.activity = context;
    }

    /**
     * Backs the rows; playback paths hand this same object to AppData.playlist, so setVideos
     * changes that playlist in place.
     */
    private ArrayList<VideoItem> videos = new ArrayList<>();

    private boolean isValidPosition(List<VideoItem> videos, int position) {
        // With 4 videos, positions 0 to 3 pass, while 4 and -1 fail.
        return videos.size() > position && position >= 0;
    }

    /**
     * Fills a plain AlertDialog from the video's fields; the size is shown as the string getSize
     * returns, and the format is worked out from the path by MediaUtils.
     */
    private void showVideoInfo(VideoItem Video) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View viewLayout = activity.getLayoutInflater().inflate(R.layout.content_video_info, null);
        TextView txtTitle = viewLayout.findViewById(R.id.txtVideoTitle);
        txtTitle.setText(Video.getName());
        txtTitle.setSelected(true);

        TextView txtPath = viewLayout.findViewById(R.id.txtLocation_value);
        txtPath.setText(Video.getPath());
        txtPath.setSelected(true);

        TextView txtFormat = viewLayout.findViewById(R.id.txtFormat_value);
        txtFormat.setText(MediaUtils.getFormat(Video.getPath()));

        TextView txtSize = viewLayout.findViewById(R.id.txtFileSize_value);
        txtSize.setText(Video.getSize());

        builder.setView(viewLayout);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The list and the host are updated only when the file exists and delete() returns true;
     * otherwise nothing changes and no message is shown.
     */
    private void deleteVideo(VideoItem video, MaterialDialog dialog1, DialogAction dialogAction) {
        File file = new File(video.getPath());
        if (file.exists()) {
            if (file.delete()) {
                // Removes the item by object equality, then rebinds; this works because setVideos
                // copies its argument before clearing.
                videos.remove(video);
                setVideos(videos);
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).onVideosChanged(videos);
                }
            }
        }
    }

    /**
     * Only VideoListActivity enters selection mode, so elsewhere a long press does nothing.
     */
    private boolean toggleSelectionOnLongClick(VideoItem video, VideoViewHolder holder, View vItem) {
        if (activity instanceof VideoListActivity) {
            AppData.getInstance().selectionMode = true;
            video.setLongPressed(true);
            video.setSelected(!video.isSelected());
            // Colour 0 is fully transparent, which clears the highlight.
            int bgColor = video.isSelected() ? ContextCompat.getColor(activity, R.color.multiselected) : 0;
            holder.rowView.setBackgroundColor(bgColor);
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).onSelectionChanged();
            }
        }
        // Returning false leaves the long press unconsumed, so the click listener still fires on
        // release. The long-press flag set above makes that click skip a second toggle. For
        // example, a long press on an unselected row selects it, and the click that follows sees
        // the flag and leaves the row selected.
        return false;
    }

    private void onVideoClick(VideoItem video, int position, VideoViewHolder holder, View vItem) {
        // These three assignments run on every tap, including taps that only toggle selection.
        AppData.getInstance().playlist = videos;
        AppData.getInstance().currentVideo = video;
        AppData.getInstance().playbackPosition = 0L;

        if (AppData.getInstance().getCurrentVideo() == null) return;
        else {
            if (!AppData.getInstance().selectionMode) {
                // When no popup is active, the full player screen is opened; otherwise the host,
                // cast to BaseActivity, plays the video in a popup.
                if (!AppData.getInstance().isPopupActive()) {
                    AppData.getInstance().videoService.playVideo(AppData.getInstance().playbackPosition, false);
                    Intent playIntent = new Intent(activity, PlayVideoActivity.class);
                    activity.startActivity(playIntent);
                    if (AppData.getInstance().videoService != null) {
                        AppData.getInstance().videoService.onPlayerOpened();
                    }
                } else {
                    ((BaseActivity) activity).playInPopup(activity, true);
                }
            } else if (isValidPosition(this.videos, position) && !this.videos.get(position).isLongPressed()) {
                // Toggles only when the bound position is in range and the row was not just
                // long-pressed.
                video.setSelected(!video.isSelected());
                holder.rowView.setBackgroundColor(video.isSelected()
														  ? ContextCompat.getColor(activity, R.color.multiselected)
														  : 0);
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).onSelectionChanged();
                }
            }
        }

        try {
            // Clearing the flag on every tap means only the tap that directly follows a long press
            // is skipped.
            video.setLongPressed(false);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    private void onOptionsClick(VideoItem video, View vItem) {
        showOptionsDialog(video);
    }

    /**
     * The sheet is closed first, then a confirmation is shown whose text reads as the confirm
     * string, the video name and " ?". Confirming runs deleteVideo, and cancelling only dismisses
     * the confirmation.
     */
    private void confirmDelete(final BottomSheetDialog dialog, final VideoItem video, View vItem) {
        dialog.dismiss();

        MaterialDialog.Builder cBuilder = new MaterialDialog.Builder(activity);
        cBuilder.title(activity.getString(R.string.delete_video));
        cBuilder.content(activity.getString(R.string.confirm) + " " + video.getName() + " ?");
        cBuilder.positiveText(activity.getString(R.string.confirm_delete));
        cBuilder.negativeText(activity.getString(R.string.confirm_cancel));
        cBuilder.onPositive((dialog1, dialogAction) -> deleteVideo(video, dialog1, dialogAction));
        cBuilder.onNegative((dialog1, dialogAction) -> dialog1.dismiss());
        cBuilder.show();
    }

    /**
     * Unlike the other play paths, this one leaves playbackPosition as it was.
     */
    private void playVideoPopup(VideoItem video, BottomSheetDialog dialog, View vItem) {
        AppData.getInstance().currentVideo = video;
        AppData.getInstance().playlist = videos;
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).playInPopup(activity, true);
        }
        dialog.dismiss();
    }

    /**
     * Playback starts at a zero position, and no player screen is opened.
     */
    private void playVideoAudio(VideoItem video, BottomSheetDialog dialog, View vItem) {
        // Stored in the app settings and not reset in this class; as the comment above says, no
        // player screen is opened.
        AppSettings.getInstance(activity).setPlayAsAudio(true);
        AppData.getInstance().playlist = videos;
        AppData.getInstance().currentVideo = video;
        AppData.getInstance().playbackPosition = 0L;
        AppData.getInstance().videoService.playVideo(AppData.getInstance().playbackPosition, false);
        dialog.dismiss();
    }

    private void shareVideo(VideoItem video, BottomSheetDialog dialog, View vItem) {
        // The share intent comes from MediaUtils and is wrapped in a system chooser titled with
        // the share string.
        activity.startActivity(Intent.createChooser(MediaUtils.createShareIntent(activity, video), activity.getString(R.string.action_share)));
        dialog.dismiss();
    }

    private void renameVideo(VideoItem video, BottomSheetDialog dialog, View vItem) {
        // The rename dialog receives this adapter and the video; showing it needs the host to be
        // an AppCompatActivity.
        RenameDialogFragment nf = RenameDialogFragment.newInstance(activity, this, video);
        nf.show(((AppCompatActivity) activity).getSupportFragmentManager(), "");
        dialog.dismiss();
    }

    private void showInfoFromDialog(BottomSheetDialog dialog, VideoItem video, View vItem) {
        dialog.dismiss();
        showVideoInfo(video);
    }

    private void showOptionsDialog(VideoItem video) {
        View optLayout = activity.getLayoutInflater().inflate(R.layout.video_option_dialog, null);
        // Declared final so every option lambda can capture it and dismiss the sheet.
        final BottomSheetDialog dialog = new BottomSheetDialog(activity);

        // Bind the onclick listeners
        LinearLayout popupLayout = optLayout.findViewById(R.id.option_play_popup);
        popupLayout.setOnClickListener(v -> playVideoPopup(video, dialog, v));

        LinearLayout audioLayout = optLayout.findViewById(R.id.option_play_audio);
        audioLayout.setOnClickListener(v -> playVideoAudio(video, dialog, v));


        LinearLayout shareLayout = optLayout.findViewById(R.id.option_share);
        shareLayout.setOnClickListener(v -> shareVideo(video, dialog, v));

        LinearLayout renameLayout = optLayout.findViewById(R.id.option_rename);
        renameLayout.setOnClickListener(v -> renameVideo(video, dialog, v));

        LinearLayout showInfoLayout = optLayout.findViewById(R.id.option_info);
        showInfoLayout.setOnClickListener(v -> showInfoFromDialog(dialog, video, v));

        LinearLayout deleteLayout = optLayout.findViewById(R.id.option_delete);
        deleteLayout.setOnClickListener(v -> confirmDelete(dialog, video, v));

        // Setup the dialog
        dialog.setContentView(optLayout);
        dialog.show();
    }

    public int getSelectedCount() {
        if (videos == null) return 0;
        // A null or empty list returns 0 before the loop; otherwise each selected item adds one to
        // the count.
        if (videos.size() == 0) return 0;

        int ctr = 0;
        for (VideoItem mVideo : videos) {
            if (mVideo.isSelected()) {
                ctr++;
            }
        }
        return ctr;
    }

    public ArrayList<VideoItem> getVideos() {
        // Never returns null, and it returns the live list itself, not a copy.
        return videos == null ? new ArrayList<>() : videos;
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        final VideoItem video = videos.get(position);

        holder.titleText.setText(video.getName());
        Glide.with(activity.getApplicationContext())
                .load(video.getPath())
                .into(holder.thumbnail);

        // For folder "Movies" and size "12 MB", this gives "/Movies     12 MB", with five spaces
        // between the two parts.
        holder.pathText.setText("/".concat(video.getFolderName()).concat("     ").concat(video.getSize()));
        // The background is set on every bind, so a recycled row never keeps another video's
        // highlight.
        holder.rowView.setBackgroundColor(
				video.isSelected() ? ContextCompat.getColor(activity, R.color.multiselected) : 0
		);

        holder.rowView.setOnLongClickListener(v -> toggleSelectionOnLongClick(video, holder, v));
        // Passes the position captured at bind time, which onVideoClick uses for its range and
        // long-press checks.
        holder.rowView.setOnClickListener(v -> onVideoClick(video, position, holder, v));
        holder.optionButton.setOnClickListener(v -> onOptionsClick(video, v));
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView;
        // Search results always use the list layout; elsewhere the grid setting is read when each
        // holder is created.
        if (activity instanceof SearchActivity || !AppSettings.getInstance(activity).isGridView()) {
            itemView = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.item_video, null);
        } else {
            itemView = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.item_video_grid, null);
        }
        return new VideoViewHolder(itemView);
    }

    public void setVideos(ArrayList<VideoItem> receivedVideos) {
        // Receive the new array and create a hard copy
        if (receivedVideos == null) receivedVideos = new ArrayList<>();
        // Check the current array and remove/add as needed
        int currentVideoCount = videos.size();
        // The copy is needed because deleteVideo passes this adapter's own list; clear() would
        // otherwise empty the source before addAll ran.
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
        notifyItemRangeInserted(0, newVideos.size());
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        View rowView;
        protected TextView pathText, titleText;
        protected ImageView thumbnail;
        protected ImageView optionButton;

        /**
         * Both item_video and item_video_grid are bound here, so each must contain all four ids.
         */
        public VideoViewHolder(View v) {
            super(v);
            // Basic setup
            rowView = v;
            // Initialize and set the views
            pathText = v.findViewById(R.id.txtVideoPath);
            titleText = v.findViewById(R.id.txtVideoTitle);
            thumbnail = v.findViewById(R.id.imageView);
            optionButton = v.findViewById(R.id.imageViewOption);

            // Make the TextViews marquee
            titleText.setSelected(true);
            pathText.setSelected(true);
        }

    }
}
