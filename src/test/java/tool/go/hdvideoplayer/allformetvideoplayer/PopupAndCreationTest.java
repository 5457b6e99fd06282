/*
 * Covers the floating player and the saved-images screen. The popup test follows the
 * overlay-permission path: the popup button first sends the user to the system overlay settings,
 * and only a return with overlays allowed finishes the player screen and hands the service's
 * player to a view added to the window manager. Taps in the folder list then switch that view's
 * source, and its close button ends playback. The two MyCreation tests check what the home menu
 * opens, which image files are listed and in what order, and the empty state's button that leads
 * to ShareActivity.
 */
package tool.go.hdvideoplayer.allformetvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity.MyCreationActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.splashexit.activity.ShareActivity;

@RunWith(RobolectricTestRunner.class)
public class PopupAndCreationTest extends PlayerTestBase {

    /**
     * The popup is added through the service's window manager rather than an activity, so it is
     * found by scanning every view the window-manager shadow holds for the popup player view; null
     * means no popup is showing.
     */
    View popup() {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v.findViewById(R.id.popup_player_view) != null) return v;
        }
        return null;
    }

    @Test
    public void popupButtonMovesPlaybackToTheFloatingPlayerWhichListTapsFeedAndCloseEnds() {
        open(1);
        // Without overlay permission the button must ask for it rather than open the popup.
        ShadowSettings.setCanDrawOverlays(false);
        click(R.id.btn_popup);
        Intent ask = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertEquals("package:" + app.getPackageName(), ask.getDataString());
        assertFalse(data.isPopupActive());
        shadowOf(screen).receiveResult(ask, Activity.RESULT_CANCELED, null); // back without the permission
        assertFalse(screen.isFinishing());
        assertFalse(data.isPopupActive());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(screen).receiveResult(ask, Activity.RESULT_CANCELED, null); // back, now allowed
        assertTrue(screen.isFinishing());
        // The player screen is taken out of the foreground, as a finishing activity would be,
        // before the popup is looked for.
        controller.pause().stop();
        View popup = popup();
        // The very same player object is now shown in the popup, which keeps clip b playing
        // instead of starting another player.
        assertSame(service.getPlayer(), ((PlayerView) popup.findViewById(R.id.popup_player_view)).getPlayer());
        assertEquals(clips.get(1).getPath(), data.currentSource);
        assertTrue(service.getPlayer().getPlayWhenReady());

        // The tap starts no activity, yet the source switches to clip c and the same popup view
        // stays, so the popup is reused rather than rebuilt.
        VideoListActivity list = tapInFolderList("c");
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(clips.get(2).getPath(), data.currentSource);
        assertSame(popup, popup());

        popup.findViewById(R.id.popup_close).performClick();
        assertFalse(data.isPopupActive());
        assertNull(popup());
        // Closing stops playback as well as removing the view from the window manager.
        assertFalse(service.getPlayer().getPlayWhenReady());
    }

    @Test
    public void homeMenuOpensMyCreationListingSavedImagesOver1KbNewestNameFirst() throws Exception {
        // Images are read from a folder named after the app at the root of external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        dir.mkdirs();
        // Five files of 2048 bytes except one of 1024; only .jpg or .png files over 1024 bytes
        // should be listed, so names[3] and notes.txt drop out and names[0], names[1] and names[2]
        // remain.
        String[] names = {"20240101_100000.jpg", "20240301_100000.jpg", "20240201_100000.png", "20240401_100000.jpg", "notes.txt"};
        int[] sizes = {2048, 2048, 2048, 1024, 2048};
        for (int i = 0; i < names.length; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, names[i]))) {
                out.write(new byte[sizes[i]]);
            }
        }
        FolderListActivity home = home().get();
        menu(home, R.id.action_my_creation);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), open.getComponent().getClassName());
        MyCreationActivity screen = Robolectric.buildActivity(MyCreationActivity.class, open).setup().get();
        // The three survivors come back ordered by name descending, which gives names[1],
        // names[2], names[0]; imagePaths is static, so it is read from the class once setup has
        // filled it.
        assertEquals(Arrays.asList(dir + "/" + names[1], dir + "/" + names[2], dir + "/" + names[0]), MyCreationActivity.imagePaths);
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.rv_mycreation)).getAdapter().getItemCount());
        // The no-image panel is hidden as soon as one image is listed.
        assertEquals(View.GONE, screen.findViewById(R.id.noimage).getVisibility());
    }

    @Test
    public void myCreationWithoutImagesShowsTheNoImagePanelAndCreateNewOpensShare() {
        // No image file is written in this test, so the screen opens on its no-image panel.
        MyCreationActivity screen = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noimage).getVisibility());
        // Create new starts ShareActivity and finishes this screen, so back does not return to the
        // empty listing.
        screen.findViewById(R.id.txtcreatenew).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
