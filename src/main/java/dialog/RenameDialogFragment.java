/*
 * Shows a text box prefilled with a video's name. On confirm it renames the file inside its own
 * folder while keeping the old extension, then updates the VideoItem, refreshes the adapter and
 * tells a BaseActivity host. The targets are passed through fields set by newInstance, not through
 * fragment arguments.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.io.File;

import app.adapter.VideoAdapter;
import app.video.VideoItem;
import tool.go.hdvideoplayer.allformetvideoplayer.BaseActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.R;

/**
 * Asks a new name for a video and renames its file in the same folder, keeping the extension.
 */
public class RenameDialogFragment extends DialogFragment {
    private Activity activity;
    private VideoAdapter adapter;
    private VideoItem video;

    /**
     * Stores the references directly in fields; no argument bundle is used, so only the instance
     * built here holds them.
     */
    public static RenameDialogFragment newInstance(Activity activity, VideoAdapter adapter, VideoItem video) {
        RenameDialogFragment fragment = new RenameDialogFragment();
        fragment.activity = activity;
        fragment.adapter = adapter;
        fragment.video = video;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system after a configuration change: nothing left to rename.
        if (video == null) setShowsDialog(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText input = new EditText(activity);
        // Single-line, so the Enter key cannot put a line break into the file name.
        input.setSingleLine(true);
        input.setText(video.getName());
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.video_rename)
                .setView(input)
                .setPositiveButton(R.string.video_rename, (dialog, which) -> rename(input.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void rename(String name) {
        File from = new File(video.getPath());
        int dot = from.getName().lastIndexOf('.');
        // Example: "clip.mp4" renamed to "trip" becomes "trip.mp4" in the same folder, while a
        // file with no dot gets the bare new name.
        File to = new File(from.getParentFile(), name + (dot < 0 ? "" : from.getName().substring(dot)));
        // Empty names and existing targets are refused before trying, and renameTo reports failure
        // by returning false. Any of these shows a toast and leaves the item unchanged.
        if (name.isEmpty() || to.exists() || !from.renameTo(to)) {
            Toast.makeText(activity, R.string.video_rename_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The item is changed only after the file move succeeded, so it never points at a path
        // that does not exist.
        video.setName(name);
        video.setPath(to.getPath());
        adapter.setVideos(adapter.getVideos());
        // Only a BaseActivity host hears of the change; it stores the list in the current folder
        // and marks the list as changed.
        if (activity instanceof BaseActivity) ((BaseActivity) activity).onVideosChanged(adapter.getVideos());
    }
}
