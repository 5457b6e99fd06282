/*
 * Extends the shared app fixture with what the player tests need. setUpClips writes three
 * 2048-byte clips named a, b and c under Movies and registers a 60000 ms duration for each with
 * the metadata shadow. It also fixes system brightness at 128 and playback speed at 1. open(i)
 * puts the clips into AppData as the playlist with clip i current, asks the bound service to play,
 * and builds PlayVideoActivity. open must therefore run before view, click, drag or row lookups,
 * which all read the screen field it fills; tapInFolderList reaches the clips through the list
 * screen instead.
 */
package tool.go.hdvideoplayer.allformetvideoplayer;


import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import app.video.VideoItem;
import folders.FolderItem;

// On top of VideoAppCase: three 60 s clips a, b, c in Movies/, system brightness 128, and the player screen opened as a list tap opens it.
abstract class PlayerTestBase extends VideoAppCase {
    /**
     * The process-wide AppData instance: setUpClips and open write into it, and VideoAppCase's
     * setup clears it before each test.
     */
    AppData data = AppData.getInstance();
    /**
     * Filled in the order a, b, c, so index i in open and in assertions means clip a, b or c.
     */
    ArrayList<VideoItem> clips = new ArrayList<>();
    /**
     * Set only by open, so view, click, drag and showsPlay-free screen helpers throw a
     * NullPointerException if called before it.
     */
    ActivityController<PlayVideoActivity> controller;
    PlayVideoActivity screen;

    @Before
    public void setUpClips() throws Exception {
        // Both values outlive a single test, so they are put back to normal playback here rather
        // than trusted from the last test.
        data.seeking = false;
        PlayVideoActivity.playbackSpeed = 1;
        // A known brightness of 128 gives brightness gestures a fixed starting level to compare
        // against.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        for (String name : new String[]{"a", "b", "c"}) {
            File f = video("Movies/" + name + ".mp4", 2048);
            // The metadata shadow only answers for paths registered with it, so each clip is given
            // a 60000 ms duration that the code under test can read back.
            ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
            VideoItem v = new VideoItem();
            v.setName(name);
            v.setPath(f.getPath());
            v.setFolderName("Movies");
            // The size is set as display text, not measured from the file.
            v.setSize("2 KB");
            clips.add(v);
        }
    }

    // What a tap on clip i in the folder's list does (VideoAdapter.onVideoClick), then the screen it starts.
    PlayVideoActivity open(int i) {
        // The same steps as a tap in the list: AppData must hold the service, the playlist and the
        // current clip before playVideo runs and before the screen is built after them.
        data.videoService = service;
        data.playlist = clips;
        data.currentVideo = clips.get(i);
        service.playVideo(0, false);
        // setup() takes the activity through create, start and resume; the 500 ms idle then runs
        // what the screen posted before the test looks at it.
        controller = Robolectric.buildActivity(PlayVideoActivity.class).setup();
        screen = controller.get();
        idle(500);
        return screen;
    }

    <T extends View> T view(int id) {
        return screen.findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        idle(0);
    }

    long position() {
        // Reads the position from the service's player rather than from the screen, so it shows
        // where playback really is after a seek.
        return service.getPlayer().getCurrentPosition();
    }

    void touch(View v, int action, float x, float y) {
        // Down and event times are both 0 and meta state is 0; only the action and coordinates
        // carry meaning for the handlers.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // A drag on the player's control surface: down, the given moves, up at the last point.
    void drag(float... xy) {
        View surface = view(R.id.player_control_view);
        touch(surface, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) touch(surface, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        touch(surface, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    View row(RecyclerView list, int i) {
        // findViewHolderForAdapterPosition gives null for rows not laid out, which ends in a
        // NullPointerException here, so only rows on screen can be reached.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    boolean shows(ImageView v, int drawableRes) {
        // Constant states match when both drawables were loaded from the same resource, so this
        // tells which icon is set without comparing pixels.
        return v.getDrawable().getConstantState().equals(app.getDrawable(drawableRes).getConstantState());
    }

    // The play/pause icon draws a triangle over its centre; the pause bars leave the centre empty.
    boolean showsPlay(Drawable icon) {
        // A new ARGB_8888 bitmap is 0 in every pixel, so any non-zero colour at (50,50) means the
        // icon painted its centre, as the play triangle does and the pause bars do not.
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, 100, 100);
        icon.draw(new Canvas(b));
        return b.getPixel(50, 50) != 0;
    }

    /** Opens the folder of the clips as the folder screen does and taps the row titled title. */
    VideoListActivity tapInFolderList(String title) {
        // The folder and the video cache are both set before the list screen is built, as the
        // folder screen would leave them.
        FolderItem folder = new FolderItem();
        folder.setVideos(clips);
        data.currentFolder = folder;
        data.videoCache.set(clips);
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        idle(0);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Only the first three rows, the three clips, are scanned; every row whose title equals
        // title is clicked, and an unknown title clicks nothing.
        for (int i = 0; i < 3; i++) {
            View r = row(rows, i);
            if (((TextView) r.findViewById(R.id.txtVideoTitle)).getText().toString().equals(title)) r.performClick();
        }
        return list;
    }
}
