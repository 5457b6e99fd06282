/*
 * Shows the videos of one folder in a VideoListFragment, whose layout and sort order are shared
 * with the folder screen. The sort choice is stored in the sort_type preference and in the static
 * sortType: 0 sorts by name, 1 by reversed name, and 2 calls sortByScore. It is applied in
 * onCreate, after each menu choice, after a layout toggle, and on every onResume. While
 * appData.selectionMode is on, Back and Up clear the selection instead of leaving. updateVideoList
 * and updateTitle pass new data into the fragment and show its count in the title.
 */
package tool.go.hdvideoplayer.allformetvideoplayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import app.folderlist.VideoListFragment;

import app.video.VideoItem;
import tool.go.hdvideoplayer.allformetvideoplayer.kxUtil.AppSettings;

public class VideoListActivity extends BaseActivity {
  ImageView gridToggle, moreButton, recentPlayButton;
  /**
   * Both are reassigned on each sort menu click; nothing else in this class reads them.
   */
  private SharedPreferences prefs;
  private SharedPreferences.Editor prefsEditor;
  /**
   * Read from "sort_type" in onCreate; the sort menu sets it with the preference, and onResume
   * sorts by it.
   */
  public static int sortType;

  /**
   * Turns off the shared selection flag first, then deselects the fragment's items if a fragment
   * exists.
   */
  private void clearSelection() {
    appData.selectionMode = false;
    if (fragment != null) {
      fragment.deselectAll();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The fragment is created before the layout is set; the transaction below adds it to the
    // container once the layout exists.
    fragment = new VideoListFragment();

    setContentView(R.layout.activity_video_list);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.fragment_container, fragment);
    transaction.commit();

    gridToggle = findViewById(R.id.ivlistgrid);
    moreButton = findViewById(R.id.ivmore);
    recentPlayButton = findViewById(R.id.ivrecentplay);

    // Reads the saved choice, defaulting to 0 (name), and sorts the new fragment right away;
    // onResume sorts it again by the same value.
    sortType = PreferenceManager.getDefaultSharedPreferences(this).getInt("sort_type", 0);
    // A stored value outside 0 to 2 matches no case and leaves the fragment unsorted.
    switch (sortType) {
      case 0: {
        fragment.sortByName();
        break;
      }
      case 1: {
        fragment.sortByNameReversed();
        break;
      }
      case 2: {
        fragment.sortByScore();
        break;
      }
    }

    findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    // Starts the toggle icon on the saved layout, which FolderListActivity may also have changed.
    if (AppSettings.getInstance(this).isListView()) {
      gridToggle.setImageResource(R.drawable.ic_list_view);
    } else {
      gridToggle.setImageResource(R.drawable.ic_grid_view);
    }

    // Flips the saved layout and the static FolderListActivity.isGridMode that both screens share.
    // The new fragment is attached after 500 ms and sorted after 600 ms.
    gridToggle.setOnClickListener(new View.OnClickListener() {

      private void attachGridFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
      }

      private void attachListFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
      }

      @Override
      public void onClick(View v) {
        Handler handler = new Handler();
        Handler handler1 = new Handler();

        if (AppSettings.getInstance(VideoListActivity.this).isListView()) {
          // Sets FolderListActivity's static flag, so both screens keep the same grid state.
          FolderListActivity.isGridMode = true;
          gridToggle.setImageResource(R.drawable.ic_grid_view);
          AppSettings.getInstance(VideoListActivity.this).setListView(false);
          fragment = new VideoListFragment();
          handler.postDelayed(() -> attachGridFragment(), 500);
          handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
              SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VideoListActivity.this);

              // Reads the preference rather than the static sortType; the sort menu writes both
              // together, so they hold the same value after any choice made here.
              switch (prefs.getInt("sort_type", 0)) {
                case 0:
                  fragment.sortByName();
                  break;
                case 1:
                  fragment.sortByNameReversed();
                  break;
                case 2:
                  fragment.sortByScore();
                  break;

              }
            }
          }, 600);
        } else {
          FolderListActivity.isGridMode = false;
          gridToggle.setImageResource(R.drawable.ic_list_view);
          AppSettings.getInstance(VideoListActivity.this).setListView(true);
          fragment = new VideoListFragment();
          // Same 500 ms replace and 600 ms sort as the grid branch, but for list mode.
          handler.postDelayed(() -> attachListFragment(), 500);
          handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
              SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VideoListActivity.this);

              switch (prefs.getInt("sort_type", 0)) {
                case 0:
                  fragment.sortByName();
                  break;
                case 1:
                  fragment.sortByNameReversed();
                  break;
                case 2:
                  fragment.sortByScore();
                  break;
              }
            }
          }, 600);
        }

      }
    });

    moreButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showSortMenu(view);
      }
    });

    recentPlayButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (appData.videoService == null || appData.currentVideo == null) {
          Toast.makeText(VideoListActivity.this, VideoListActivity.this.getString(R.string.no_video_playing), Toast.LENGTH_SHORT).show();
        } else {

          Intent playVideo = new Intent(VideoListActivity.this, PlayVideoActivity.class);
          startActivity(playVideo);
          overridePendingTransition(R.anim.slide_in_left, R.anim.slide_stay_x);
        }
      }
    });

  }


  @Override
  public void onBackPressed() {
    // In selection mode, Back only clears the selection, and a second press leaves the screen.
    if (!appData.selectionMode) {
      super.onBackPressed();
    } else {
      clearSelection();
    }
  }

  private void showSortMenu(View view) {

    Context wrapper = new ContextThemeWrapper(this, R.style.PopupMenu);

    PopupMenu popupMenu = new PopupMenu(wrapper, view);

    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        // apply() writes the preference in the background, while the static field and the
        // fragment's order change immediately.
        prefs = PreferenceManager.getDefaultSharedPreferences(VideoListActivity.this);
        prefsEditor = prefs.edit();
        switch (item.getItemId()) {
          // The size item stores 2 and calls sortByScore, the same pairing onCreate, onResume and
          // the toggle use for value 2.
          case R.id.menu_sort_by_size: {
            prefsEditor.putInt("sort_type", 2); // Storing integer
            sortType = 2;
            prefsEditor.apply(); // commit changes
            fragment.sortByScore();
            return true;
          }
          case R.id.menu_sort_by_za: {
            prefsEditor.putInt("sort_type", 1); // Storing integer
            sortType = 1;
            prefsEditor.apply(); // commit changes
            fragment.sortByNameReversed();
            return true;
          }
          case R.id.menu_sort_by_az: {
            prefsEditor.putInt("sort_type", 0); // Storing integer
            sortType = 0;
            prefsEditor.apply(); // commit changes
            fragment.sortByName();
            return true;
          }
          default:
            return false;
        }

      }
    });

    MenuInflater inflater = popupMenu.getMenuInflater();
    // R.menu.first holds the three sort ids handled above; unknown ids return false and leave the
    // order unchanged.
    inflater.inflate(R.menu.first, popupMenu.getMenu());

    popupMenu.show();
  }

  @Override
  public void updateVideoList(ArrayList<VideoItem> videos) {
    // Ignores updates that arrive when no fragment is set.
    if (fragment == null) {
      return;
    }
    fragment.setVideos(videos);
  }

  @Override
  public void updateTitle() {
    if (fragment == null) {
      return;
    }
    // An empty list ends selection mode instead of updating the title. A count of 12, for example,
    // gives the title "12 " followed by the video string.
    int c = fragment.getCount();

    if (c == 0) {
      clearSelection();
    } else if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(String.valueOf(c) + " " + this.getString(R.string.video));
    }
  }

  @Override
  public boolean onSupportNavigateUp() {
    // Mirrors onBackPressed: Up clears an active selection and only finishes when none is active.
    if (!appData.selectionMode) {
      finish();
    } else {
      clearSelection();
    }
    return true;
  }

  @Override
  public void onResume() {

    super.onResume();
    // Re-sorts on every resume, so the order saved on either screen is applied when returning.
    // sortType is static, so all instances share it, and a value outside 0 to 2 changes nothing.
    if (sortType == 0) {
      fragment.sortByName();
      return;
    } else if (sortType == 1) {
      fragment.sortByNameReversed();
      return;
    } else if (sortType == 2) {
      fragment.sortByScore();
    }
  }
}
