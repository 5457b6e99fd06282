/*
 * Shows a video list in a RecyclerView, plus a native ad card, and picks its data source from the
 * hosting activity. onCreateView wires the ad, the recent-play button, the layout manager and the
 * adapter, then loadVideos fills the videos list from a folder scan or from AppData's videoCache.
 * The sort and deselect methods rewrite videos and hand it to the adapter again, and updateLayout
 * rebuilds the layout manager after a rotation. Grid or list mode follows AppSettings, with four
 * grid columns in landscape and two in portrait.
 */
package app.folderlist;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.adapter.VideoAdapter;
import app.video.VideoFolderLoader;
import app.video.VideoItem;
import app.video.VideoLoadListener;

import java.util.ArrayList;
import java.util.Collections;

import tool.go.hdvideoplayer.allformetvideoplayer.FolderListActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.PlayVideoActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.R;
import tool.go.hdvideoplayer.allformetvideoplayer.SearchActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.VideoListActivity;
import tool.go.hdvideoplayer.allformetvideoplayer.AppData;
import tool.go.hdvideoplayer.allformetvideoplayer.customizeUI.WrapContentGridLayoutManager;
import tool.go.hdvideoplayer.allformetvideoplayer.customizeUI.WrapContentLinearLayoutManager;
import tool.go.hdvideoplayer.allformetvideoplayer.kxUtil.AppSettings;

public class VideoListFragment extends VideoListBaseFragment {
    private ImageView recentPlayButton;

    /**
     * The list the adapter currently shows; loadVideos, setVideos and the sort methods replace it,
     * and deselectAll and the sorts read it.
     */
    ArrayList<VideoItem> videos = new ArrayList<>();
    RecyclerView recyclerView;
    VideoAdapter adapter;
    /**
     * Kept as a field so the folder loader is still referenced while its listener waits for
     * results.
     */
    VideoFolderLoader scanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        CardView nativeCard = view.findViewById(R.id.cv_native_ad);
        LinearLayout linearLayout = view.findViewById(R.id.native_ad_container);

        // The ad request starts before the list is set up; its result only changes the ad card and
        // container, never the list.
        setupNativeAd(nativeCard, linearLayout);

        recyclerView = view.findViewById(R.id.recyclerView);
        this.recentPlayButton = (ImageView) view.findViewById(R.id.ivrecentplay);
        this.recentPlayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both the recent video and its list must be present in AppData; if either is
                // null, a short toast is shown (duration 0 is Toast.LENGTH_SHORT) and no activity
                // starts.
                if (AppData.getInstance().recentVideo == null || AppData.getInstance().recentVideoList == null) {
                    Toast.makeText(VideoListFragment.this.getActivity(), VideoListFragment.this.getString(R.string.no_video_playing), 0).show();
                    return;
                }
                // The intent carries no extras, so whatever PlayVideoActivity plays is not passed
                // from here.
                Intent intent = new Intent(VideoListFragment.this.getActivity(), PlayVideoActivity.class);
                VideoListFragment.this.startActivity(intent);
                VideoListFragment.this.getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_stay_x);
            }
        });

        // Runs before the adapter is created and before loadVideos. For a host other than the
        // folder or video list activities, no layout manager is set here.
        initLayoutManager(getOrientation());
        // The adapter must exist before loadVideos, because every load branch calls
        // adapter.setVideos.
        adapter = new VideoAdapter(getActivity());
        recyclerView.setAdapter(adapter);


        loadVideos();


        return view;
    }


    private int getOrientation() {
        return this.getResources().getConfiguration().orientation;
    }

    @Override
    public int getCount() {
        // Before onCreateView the adapter is null, so 0 is returned instead of asking it.
        if (adapter == null)
            return 0;
        // Counts selected items as the adapter tracks them, not the size of the list.
        return adapter.getSelectedCount();
    }

    @Override
    public void deselectAll() {
        // Clears the selection flag on each item, then passes the same list back so the adapter
        // redraws without selection marks.
        for (VideoItem item : videos)
            item.setSelected(false);
        adapter.setVideos(videos);
    }

    @Override
    public void updateLayout(int orientation) {
        // Unlike the first setup, this path also rebinds the current videos after replacing the
        // layout manager.
        applyLayoutManager(orientation);
    }

    @Override
    public void sortByName() {
        // An empty or null list returns early, so the adapter is left as it is.
        if(videos == null || videos.size()<=0)
            return;
        videos = sortByName(videos);
        adapter.setVideos(videos);
    }

    @Override
    public void sortByScore() {
        if(videos == null || videos.size()<=0)
            return;
        // Sorts the current list in place; the result is the same object that videos already
        // refers to.
        videos = sortByScore2();
        adapter.setVideos(videos);
    }
    @Override
    public void sortByNameReversed() {
        if(videos == null || videos.size()<=0)
            return;
        // Gets a new list sorted by name and then reversed, so Z comes before A.
        videos = sortByNameReversed(videos);
        adapter.setVideos(videos);
    }

    @Override
    public void setVideos(ArrayList<VideoItem> videos) {
        // A null argument is ignored and the previous list is kept.
        if(videos == null)
            return;
        // Stores the list and cache and marks listChanged, but does not refresh the adapter; the
        // new list appears when a later call such as a sort or layout change pushes it.
        this.videos = videos;
        AppData.getInstance().videoCache.set(videos);
        AppData.getInstance().listChanged = true;
    }

    private void applyLayoutManager(int orientation) {
        if(!(getActivity() instanceof FolderListActivity || getActivity() instanceof VideoListActivity))
            return;
        // The literals 2 and 1 match Configuration.ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT,
        // the same cases initLayoutManager tests. Any other value keeps the current layout
        // manager.
        if(orientation == 2) { // landscape
            if ((AppSettings.getInstance(getActivity()).isGridView())) {
                recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getActivity(), 4));
            } else {
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            }
        } else if(orientation == 1) {
            // portrait
            if((AppSettings.getInstance(getActivity()).isGridView())) {
                recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getActivity(), 2));
            } else {
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(),RecyclerView.VERTICAL, false));
            }
        }
        // A new layout manager starts empty, so the videos are handed to the adapter again to fill
        // it.
        adapter.setVideos(videos);
    }

    private void initLayoutManager(int orientation) {
        if(!(getActivity() instanceof FolderListActivity || getActivity() instanceof VideoListActivity))
            return;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if ((AppSettings.getInstance(getActivity()).isGridView())) {
                recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getActivity(), 4));
            } else {
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            }
        } else if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            if((AppSettings.getInstance(getActivity()).isGridView())) {
                recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getActivity(), 2));
            } else {
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(),RecyclerView.VERTICAL, false));
            }
        }

    }


    private void loadVideos() {
        // Folder host: results arrive through the listener, replace the list and are also kept in
        // videoCache. An error is only printed, and the previous list stays.
        if(getActivity() instanceof FolderListActivity){

            scanner = new VideoFolderLoader(getActivity());
            scanner.load(new VideoLoadListener() {
                @Override
                public void onLoaded(ArrayList<VideoItem> list) {
                    videos = list;
                    AppData.getInstance().videoCache.set(videos);
                    adapter.setVideos(list);
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                }
            });

        } else if(getActivity() instanceof VideoListActivity){

            // The video list host does not scan; it shows whatever list is currently held in
            // AppData's videoCache.
            ArrayList<VideoItem> videos = AppData.getInstance().videoCache.get();
            this.videos = videos;
            adapter.setVideos(videos);

        } else if(getActivity() instanceof SearchActivity){

            // no videos are loaded here for search

        }

    }


    private ArrayList<VideoItem> sortByScore2(){

        // Names the same list as videos, not a copy, so the swaps below reorder the field
        // directly.
        ArrayList<VideoItem> videoItemList = videos;

        // bubble sort, highest score first
        for(int i=0; i < videoItemList.size() - 1; i++)
        {
            // Each pass moves the lowest remaining score to the end, so the last i places are
            // already settled. Example with scores [3,5,1]: pass one swaps 3 and 5 to get [5,3,1],
            // and 3 and 1 stay; pass two finds 5 and 3 in order. Equal scores are never swapped,
            // so items with the same score keep their order.
            for(int j = 0; j < videoItemList.size() - 1 - i; j++)
            {
                if(videoItemList.get(j).getScore() < (videoItemList.get(j+1).getScore())) {
                    Collections.swap(videoItemList,j, j+1);
                }
            }
        }

        return videoItemList;
    }


    private ArrayList<VideoItem> sortByName(ArrayList<VideoItem> videoItemlist) {
        // Builds a new list; the input list is not reordered.
        ArrayList<VideoItem> videoItemArrayList = new ArrayList<>();
        ArrayList<String> strings = new ArrayList<>();
        for (int x = 0; x < videoItemlist.size(); x++) {
            // The key is name, underscore, path, so two files with the same name still get
            // different keys, ordered by their paths.
            strings.add((videoItemlist.get(x).getName() + "_" + videoItemlist.get(x).getPath()));
        }
        // Case is ignored when comparing, so "a.mp4_/x" sorts before "B.mp4_/y" even though 'B'
        // comes before 'a' in plain character order.
        Collections.sort(strings, String::compareToIgnoreCase);
        int y;
        for (int x = 0; x < strings.size(); x++) {
            String key = strings.get(x);
            // For each sorted key, the whole input is scanned for items whose key is exactly
            // equal, which takes time proportional to the square of the list size.
            for (y = 0; y < (videoItemlist.size()); y++) {
                if (key.equals((videoItemlist.get(y).getName() + "_" + videoItemlist.get(y).getPath())))
                    videoItemArrayList.add(videoItemlist.get(y));
            }
        }
        return videoItemArrayList;
    }

    private ArrayList<VideoItem> sortByNameReversed(ArrayList<VideoItem> videoItemArrayList2) {

        ArrayList<VideoItem> videoItemArrayList = sortByName(videoItemArrayList2);

        // reverse list
        Collections.reverse(videoItemArrayList);
        return videoItemArrayList;
    }

    //region ADS
    public void setupNativeAd(CardView cardView, LinearLayout linearLayout) {


        // The ad unit ID is read from the admob_native string resource.
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.admob_native));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                try {
                    // Any exception while inflating or filling the ad view is swallowed, and the
                    // container keeps its previous content.
                    UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.s_ad_unit_admob_small, null);
                    populateNativeAd(nativeAd, unifiedNativeAdView);
                    // Removes earlier children first, so each load shows only one ad view.
                    linearLayout.removeAllViews();
                    linearLayout.addView((View) unifiedNativeAdView);
                } catch (Exception ignored) {
                }
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions.Builder builder2 = new NativeAdOptions.Builder();
        builder2.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(builder2.build());
        builder.withAdListener(new AdListener() {
            public void onAdFailedToLoad(int i) {
                // On failure the whole card is hidden and the error code is only logged.
                cardView.setVisibility(View.GONE);
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + i);
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                // The card is shown only after a successful load, so its starting visibility comes
                // from the layout.
                cardView.setVisibility(View.VISIBLE);
            }
        });
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Its hasVideoContent result chooses between the media view and the static image below.
        VideoController mediaContent = nativeAd.getVideoController();
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);
        mediaContent.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        // When true, the media view is used and the image is hidden. Otherwise the first entry of
        // getImages() is drawn. An empty list throws into the caller's catch.
        if (mediaContent.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
        }
        // Each asset view must be registered with the ad view before it is looked up through the
        // getters below.
        adView.setHeadlineView((TextView) adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        if (nativeAd.getIcon() == null) {
            // A missing icon uses GONE, so its space collapses. Price, store, rating and
            // advertiser use INVISIBLE instead, so their space is kept and the layout does not
            // shift.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view has been assigned and filled.
        adView.setNativeAd(nativeAd);
    }

    //endregion

}
