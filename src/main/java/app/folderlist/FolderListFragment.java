/*
 * Shows the device's video folders in a RecyclerView, with a native banner ad above them.
 * onCreateView inflates the layout, starts the ad load, and picks a grid or list layout from the
 * current orientation and the grid setting. It then attaches the adapter and starts the folder
 * load. The loaded result becomes the folders list, which the sort methods reorder and push to the
 * adapter and which updateLayout re-sends after rebuilding the layout manager. The recycler view
 * and no-data text are static, so the most recently created view owns them.
 */
package app.folderlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import app.adapter.FolderAdapter;

import folders.FolderItem;

import folders.FolderGrouper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tool.go.hdvideoplayer.allformetvideoplayer.FolderListActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.PlayVideoActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.R;
import tool.go.hdvideoplayer.allformetvideoplayer.VideoListActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.AppData;
import tool.go.hdvideoplayer.allformetvideoplayer.kxUtil.AppSettings;
import tool.go.hdvideoplayer.allformetvideoplayer.customizeUI.WrapContentGridLayoutManager;
import tool.go.hdvideoplayer.allformetvideoplayer.customizeUI.WrapContentLinearLayoutManager;

import app.video.VideoFolderLoader;
import app.video.VideoItem;
import app.video.VideoLoadListener;

public class FolderListFragment extends VideoListBaseFragment {
    private  ImageView recentPlayButton;
    /**
     * Static, so every instance shares it, and each onCreateView replaces it with the newly
     * inflated view.
     */
    public static RecyclerView folderRecyclerView;
    FolderAdapter adapter;
    /**
     * Null until the loader succeeds; the sort methods replace it with their result, so later
     * layout updates push the current order.
     */
    ArrayList<FolderItem> folders;
    public  static TextView noDataText;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folder_list, container, false);
        NativeAdLayout adContainer = view.findViewById(R.id.native_banner_ad_container);
        CardView cvAd = view.findViewById(R.id.cv_native_ad);
        loadNativeBannerAd(getActivity(), cvAd, adContainer);
        folderRecyclerView = view.findViewById(R.id.recyclerView);
        recentPlayButton = view.findViewById(R.id.ivrecentplay);

        recentPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Playback starts only when AppData holds both a recent video and its list; the
                // intent itself carries no extras.
                if (AppData.getInstance().recentVideo != null && AppData.getInstance().recentVideoList != null) {
                    Intent intent = new Intent(getActivity(), PlayVideoActivity.class);


                    startActivity(intent);
                    // Called after startActivity so that the slide animation applies to this
                    // transition.
                    getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_stay_x);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_video_playing), Toast.LENGTH_SHORT).show();
                }


            }
        });
        noDataText = view.findViewById(R.id.txt_nodata);
        // Configuration orientation is 1 in portrait and 2 in landscape, matching the branches in
        // applyGridSpan; the layout manager is set before the adapter is attached.
        int orientation = getOrientation();
        applyGridSpan(orientation);
        adapter = new FolderAdapter(getActivity());
        folderRecyclerView.setAdapter(adapter);
        // Started only after the adapter exists, because both loader callbacks call
        // adapter.setFolders.
        loadVideoFolders();
        return view;
    }

    private void loadNativeBannerAd(Context context, CardView cardView, NativeAdLayout adContainer) {
        // A one-element array lets the anonymous listener store the inflated ad view, since
        // captured locals must be effectively final.
        final LinearLayout[] adViewHolder = {null};
        NativeBannerAd nativeBannerAd = new NativeBannerAd(context, getString(R.string.fb_banner_native));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                Log.e("diversity", "onError: " + adError.getErrorMessage());
                // Hiding the card removes the empty ad slot from the screen when loading fails.
                cardView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {

                Log.e("divrsity", "onAdLoaded: " + ad);
                cardView.setVisibility(View.VISIBLE);
                // Ignores callbacks for any ad object other than the one created in this method.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                nativeBannerAd.unregisterView();

                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflated with attachToRoot false so that addView adds it exactly once, after the
                // container has been emptied.
                adViewHolder[0] = (LinearLayout) inflater.inflate(R.layout.s_ad_unit_fb_banner_native, adContainer, false);
                adContainer.removeAllViews();

                adContainer.addView(adViewHolder[0]);

                // Add the AdOptionsView
                RelativeLayout adChoicesContainer = adViewHolder[0].findViewById(R.id.ad_choices_container);
                AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, adContainer, AdOptionsView.Orientation.HORIZONTAL, 20);
                adChoicesContainer.removeAllViews();

                // The options container is cleared first, so a repeated load never stacks two
                // option views.
                adChoicesContainer.addView(adOptionsView, 0);

                // Create native UI using the ad metadata.
                TextView nativeAdTitle = adViewHolder[0].findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = adViewHolder[0].findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = adViewHolder[0].findViewById(R.id.native_ad_sponsored_label);
                MediaView nativeAdIconView = adViewHolder[0].findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = adViewHolder[0].findViewById(R.id.native_ad_call_to_action);

                // Setting the Text
                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space, so the row does not shift
                // when there is no call to action.
                nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                sponsoredLabel.setText("Sponsored");
                // Register the CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdCallToAction);
                // Only the call-to-action button is registered as clickable; the MediaView is
                // passed as the icon view.
                nativeBannerAd.registerViewForInteraction(
                        adViewHolder[0],
                        nativeAdIconView,
                        clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        // Asks the SDK to cache all of the ad's media, and routes the load results to the listener
        // above.
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                        .withAdListener(nativeAdListener)
                        .build());
    }


    /**
     * Rebuilds the layout manager with 4 grid columns in landscape (2), 3 in portrait (1), or a
     * vertical list when grid view is off. Any other value leaves the layout manager unchanged but
     * still pushes folders to the adapter. Runs only when getActivity() is a FolderListActivity or
     * VideoListActivity.
     */
    private void updateGridSpan(int orientation) {
        // This function should update the grid span based on the orientation
        if (getActivity() instanceof FolderListActivity || getActivity() instanceof VideoListActivity) {
            RecyclerView.LayoutManager layoutManager;
            if (orientation == 2) {
                // Use landscape span count
                layoutManager = AppSettings.getInstance(getActivity()).isGridView()
                        ? new WrapContentGridLayoutManager(getActivity(), 4)
                        : new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                folderRecyclerView.setLayoutManager(layoutManager);
            } else if (orientation == 1) {
                // Use portrait span count
                layoutManager = AppSettings.getInstance(getActivity()).isGridView()
                        ? new WrapContentGridLayoutManager(getActivity(), 3)
                        : new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                folderRecyclerView.setLayoutManager(layoutManager);
            }
            // Runs for every orientation value; folders may still be null here if no load has
            // succeeded.
            adapter.setFolders(folders);
        }
    }

    @Override
    public void updateLayout(int orientation) {
        // Delegates to updateGridSpan, which, unlike applyGridSpan, also re-sends folders to the
        // adapter.
        updateGridSpan(orientation);
    }

    private int getOrientation() {
        return getResources().getConfiguration().orientation;
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }




    @Override
    public void sortByName() {
        // Unloaded or empty lists are left alone; the result replaces folders so that later
        // re-sends keep this order.
        if (folders != null&&folders.size()>0) {
            ArrayList<FolderItem> arrayList = sortByKey(folders);
            folders = arrayList;
            adapter.setFolders(arrayList);
        }
    }
    @Override
    public void sortByScore() {
        if (folders != null&&folders.size()>0) {
            // sortByCount reorders folders in place, so this assignment keeps the same list
            // object.
            ArrayList<FolderItem> arrayList = sortByCount();
            folders = arrayList;
            adapter.setFolders(arrayList);
        }
    }


    /**
     * Bubble sort by video count, largest first, working directly on the folders list rather than
     * a copy. Swapping only on a strict less-than keeps equal counts in their prior order; for
     * example, counts [2, 5, 2, 7] end as [7, 5, 2, 2].
     */
    private ArrayList<FolderItem> sortByCount() {
        ArrayList<FolderItem> listItem = folders;
        // After pass i, the i+1 smallest counts sit at the end, so each inner loop stops one
        // position earlier.
        for (int i = 0; i < listItem.size() - 1; i++) {
            for (int j = 0; j < listItem.size() - 1 - i; j++) {
                if (listItem.get(j).getVideos().size() < listItem.get(j + 1).getVideos().size()) {
                    Collections.swap(listItem, j, j + 1);
                }
            }
        }
        return listItem;
    }


    @Override
    public void sortByNameReversed() {
        // Skipped for unloaded or empty lists; sortByKeyDescending returns a new list, which then
        // replaces folders.
        if (folders != null&&folders.size()>0) {
            ArrayList<FolderItem> arrayList = sortByKeyDescending(folders);
            folders = arrayList;
            adapter.setFolders(arrayList);
        }
    }

    /**
     * Errors are printed and the no-data text is shown. folders then keeps its previous value,
     * which is null on the first load, and the sort methods do nothing.
     */
    private void loadVideoFolders() {
        VideoFolderLoader loader = new VideoFolderLoader(getActivity());
        loader.load(new VideoLoadListener() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                adapter.setFolders(null);
            }

            @Override
            public void onLoaded(ArrayList<VideoItem> videos) {
                // The ungrouped list is kept in the AppData singleton before FolderGrouper builds
                // the folder list that the sort methods work on.
                AppData.getInstance().allVideos = videos;
                folders = FolderGrouper.group(videos);
                adapter.setFolders(folders);
            }
        });
    }

    /**
     * Sets the initial layout manager: a 4-column grid in landscape (2), a 3-column grid in
     * portrait (1), or a vertical list when grid view is off. Unlike updateGridSpan, it does not
     * touch the adapter. For any other orientation it returns early and leaves the current manager
     * in place. It does nothing unless the host is a FolderListActivity or VideoListActivity.
     */
    private void applyGridSpan(int orientation) {

        if (getActivity() instanceof FolderListActivity || getActivity() instanceof VideoListActivity) {
            RecyclerView.LayoutManager layoutManager;
            if (orientation == 2) {
                // Use landscape span count
                layoutManager = AppSettings.getInstance(getActivity()).isGridView()
                        ? new WrapContentGridLayoutManager(getActivity(), 4)
                        : new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            } else if (orientation == 1) {
                // Use portrait span count
                layoutManager = AppSettings.getInstance(getActivity()).isGridView()
                        ? new WrapContentGridLayoutManager(getActivity(), 3)
                        : new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            } else {
                return; // Unsupported orientation
            }

            folderRecyclerView.setLayoutManager(layoutManager);
        }
    }

    /**
     * Orders folders by a name_path key compared ignoring case, then maps each sorted key back to
     * its folder by an exact, case-sensitive match. For example, "beta" at /b and "Alpha" at /a
     * give the keys beta_/b and Alpha_/a, so Alpha comes first. Returns a new list and leaves the
     * argument's order unchanged. Every key scans the whole list, so the cost grows with the
     * square of the folder count.
     */
    private ArrayList<FolderItem> sortByKey(ArrayList<FolderItem> result) {
        ArrayList<FolderItem> arrayList = new ArrayList<>();
        ArrayList<String> arrayList1 = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            arrayList1.add(result.get(i).getName() + "_" + result.get(i).getPath());
        }
        Collections.sort(arrayList1, String::compareToIgnoreCase);
        for (int i = 0; i < arrayList1.size(); i++) {
            String key = arrayList1.get(i);
            for (int j = 0; j < result.size(); j++) {
                if (key.equals(result.get(j).getName() + "_" + result.get(j).getPath())) {
                    arrayList.add(result.get(j));
                }
            }
        }
        return arrayList;
    }

    private ArrayList<FolderItem> sortByKeyDescending(ArrayList<FolderItem> result) {
        // Reverses the new list from sortByKey, so the caller's list keeps its order.
        ArrayList<FolderItem> arrayList = sortByKey(result);
        Collections.reverse(arrayList);
        return arrayList;
    }

}
