/*
 * Shows a list of video folders in a RecyclerView, with each row giving the folder's name, path
 * and video count, and routes taps on those rows. Tapping a row stores the folder in the AppData
 * singleton and opens the video list screen. The options button opens a bottom sheet whose play
 * and play-as-audio actions load the folder's videos as the playlist and start the shared video
 * service from position zero. The folder list is a static field, so every FolderAdapter instance
 * shares one list. setFolders replaces that list's contents and toggles the empty-state views held
 * statically by FolderListFragment.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

import app.folderlist.FolderListFragment;

import folders.FolderItem;

import tool.go.hdvideoplayer.allformetvideoplayer.AppData;
import tool.go.hdvideoplayer.allformetvideoplayer.FolderListActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.PlayVideoActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.R;
import tool.go.hdvideoplayer.allformetvideoplayer.SearchActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.VideoListActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.kxUtil.AppSettings;

import app.video.VideoItem;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    /**
     * Host screen, used to inflate views, read strings and start screens; openFolder casts it to
     * FolderListActivity, so that click path needs that host.
     */
    Activity activity;
    public FolderAdapter(Activity context) {
        this.activity = context;
    }

    /**
     * Static, so the list belongs to the class rather than to one adapter; getItemCount and
     * onBindViewHolder both read it.
     */
    public static ArrayList<FolderItem> folders = new ArrayList<>();

    private void openFolder(FolderItem folder, View vItem) {
        // The video list screen is started with no intent extras, so the chosen folder is passed
        // to it only through this AppData field, which must be set before startActivity.
        AppData.getInstance().currentFolder = folder;
        Intent openFolderIntent = new Intent(activity, VideoListActivity.class);
        activity.startActivity(openFolderIntent);
        // Called right after startActivity, so these enter and exit animations apply to this
        // transition; the cast on the following line requires the host to be a FolderListActivity.
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_stay_x);

        ((FolderListActivity) activity).showInterstitial();
    }

    private void showFolderOptions(FolderItem folder, View vItem) {
        showOptionsDialog(folder);
    }

    /**
     * A null or empty folder does nothing and leaves the sheet open. The playlist, the first
     * video and a zero start position are stored before playVideo is called.
     */
    private void playFolder(FolderItem folder, BottomSheetDialog dialog, View vItem) {
        if (folder == null) return;
        if (folder.getVideos() == null) return;
        if (folder.getVideos().size() == 0) return;

        // The service call below gets only a start position and a flag, so the playlist, folder
        // and first video are put into AppData before it runs.
        AppData.getInstance().playlist = folder.getVideos();
        AppData.getInstance().currentFolder = folder;
        // The first element becomes the starting video; the cast is needed because the list is
        // read back from the folder as VideoItem.
        AppData.getInstance().currentVideo = (VideoItem) folder.getVideos().get(0);
        AppData.getInstance().playbackPosition = 0L;
        AppData.getInstance().videoService.playVideo(AppData.getInstance().playbackPosition, false);
        // The player screen is opened only after playback has been requested.
        Intent playIntent = new Intent(activity, PlayVideoActivity.class);
        activity.startActivity(playIntent);

        // This null check guards only the onPlayerOpened call, not the playVideo call above it.
        if (AppData.getInstance().videoService != null) {
            AppData.getInstance().videoService.onPlayerOpened();
        }
        dialog.dismiss();
    }

    /**
     * Uses the same empty-folder guards as playFolder, but opens no player screen and does not
     * call onPlayerOpened.
     */
    private void playFolderAudio(FolderItem folder, BottomSheetDialog dialog, View vItem) {
        if (folder == null) return;
        if (folder.getVideos() == null) return;
        if (folder.getVideos().size() == 0) return;

        // Stored in the app settings before playback starts; nothing in this class sets it back to
        // false.
        AppSettings.getInstance(activity).setPlayAsAudio(true);

        AppData.getInstance().currentFolder = folder;
        AppData.getInstance().playlist = folder.getVideos();
        AppData.getInstance().currentVideo = (VideoItem) folder.getVideos().get(0);
        AppData.getInstance().playbackPosition = 0L;
        AppData.getInstance().videoService.playVideo(AppData.getInstance().playbackPosition, false);
        dialog.dismiss();
    }

    private void showOptionsDialog(FolderItem folder) {
        View optLayout = activity.getLayoutInflater().inflate(R.layout.folder_option_dialog, null);
        // Declared final so the click lambdas below can capture it and dismiss the sheet after
        // their action runs.
        final BottomSheetDialog dialog = new BottomSheetDialog(activity);

        // Bind the onclick listeners
        LinearLayout playLayout = optLayout.findViewById(R.id.option_play);
        playLayout.setOnClickListener(v -> playFolder(folder, dialog, v));

        LinearLayout playAudioLayout = optLayout.findViewById(R.id.option_play_audio);
        playAudioLayout.setOnClickListener(v -> playFolderAudio(folder, dialog, v));

        // Setup the dialog
        dialog.setContentView(optLayout);
        dialog.show();
    }

    @Override
    public void onBindViewHolder(final FolderViewHolder holder, int position) {
        // The listeners below are set again on every bind, so a recycled holder never keeps the
        // folder it showed before.
        final FolderItem folder = folders.get(position);
        holder.folderName.setText(folder.getName());
        holder.folderPath.setText(folder.getPath());
        // Builds the count label as number, space, then the "video" string; a folder with 12
        // videos gives "12 " followed by that string. getVideos() must be non-null here.
        holder.folderSize.setText(String.valueOf(folder.getVideos().size()).concat(" ").concat(activity.getString(R.string.video)));
        holder.rowView.setOnClickListener(v -> openFolder(folder, v));
        holder.optionButton.setOnClickListener(v -> showFolderOptions(folder, v));
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView;
        // Search results always use the list layout; elsewhere the grid setting is read only when
        // a holder is created, so holders that already exist keep their layout.
        if (activity instanceof SearchActivity || !AppSettings.getInstance(activity).isGridView()) {
            itemView = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.item_folder, null);
        } else {
            itemView = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.item_folder_grid, null);
        }
        return new FolderViewHolder(itemView);
    }

    /**
     * A null argument is treated as an empty list. For example, with 5 old and 3 new folders, the
     * adapter reports removed(0, 5) and then inserted(0, 3). An empty result shows
     * FolderListFragment's no-data text and hides its RecyclerView. Both of those static views
     * must already be set before this method is called.
     */
    public void setFolders(ArrayList<FolderItem> receivedFolders) {
        // Receive the new array
        if (receivedFolders == null) receivedFolders = new ArrayList<>();

        // Check the current array and remove/add as needed
        int currentFolderCount = folders.size();
        // When the list was already empty, there are no rows to report as removed, so only the
        // insertion is reported.
        if (currentFolderCount != 0) {
            // Clear the array
            folders.clear();
            folders.addAll(receivedFolders);
            // Notify the removals and additions
            notifyItemRangeRemoved(0, currentFolderCount);
            notifyItemRangeInserted(0, receivedFolders.size());
            // Show the no-data message if empty
            if (folders.size() == 0) {
                // The return skips the block at the end of the method that would otherwise show
                // the list again.
                FolderListFragment.noDataText.setVisibility(View.VISIBLE);
                FolderListFragment.folderRecyclerView.setVisibility(View.GONE);
                return;
            }
        } else {
            folders.addAll(receivedFolders);
            notifyItemRangeInserted(0, receivedFolders.size());
            if (folders.size() == 0) {
                FolderListFragment.noDataText.setVisibility(View.VISIBLE);
                FolderListFragment.folderRecyclerView.setVisibility(View.GONE);
                return;
            }
        }
        // Hide the no-data message
        FolderListFragment.noDataText.setVisibility(View.GONE);
        FolderListFragment.folderRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        View rowView;
        protected TextView folderName, folderPath, folderSize;
        protected ImageView optionButton;

        /**
         * Both item_folder and item_folder_grid are bound through this constructor, so each of
         * them must contain all four view ids.
         */
        public FolderViewHolder(View v) {
            super(v);
            // Basic setup
            rowView = v;
            // Initialize and set the views
            folderName = v.findViewById(R.id.txtFolderName);
            folderPath = v.findViewById(R.id.txtFolderPath);
            folderSize = v.findViewById(R.id.txtFolderSize);
            optionButton = v.findViewById(R.id.imageViewOption);
            // Make the TextViews marquee
            folderName.setSelected(true);
            folderPath.setSelected(true);
            folderSize.setSelected(true);
        }
    }
}
