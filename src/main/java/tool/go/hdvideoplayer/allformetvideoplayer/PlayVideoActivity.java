/*
 * Runs full-screen video playback for the player and playlist held by the AppData singleton, with
 * custom controls, touch gestures and a sleep timer on top. onCreate passes the sleep-timer
 * helpers to initialize, which inflates the layout, queues an interstitial ad, then calls
 * bindViews and setupControls in that order, because setupControls wires listeners to views that
 * bindViews looks up. Most controls record activity in lastInteractionTime. periodicUpdater,
 * reposted every 500 ms while the activity is resumed, reads that value to auto-hide the controls
 * and keeps the title, time bar and playlist scroll in step with the player. Vertical drags on the
 * control view change window brightness or stream volume, horizontal flicks seek by 7 s, and the
 * lock flag reduces the controls to a single unlock button.
 */
package tool.go.hdvideoplayer.allformetvideoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.rubensousa.previewseekbar.exoplayer.PreviewTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

import app.adapter.PlayingAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import com.github.rubensousa.previewseekbar.PreviewView;

import net.cachapa.expandablelayout.ExpandableLayout;
import net.steamcrafted.materialiconlib.MaterialIconView;

import tool.go.hdvideoplayer.allformetvideoplayer.customizeUI.PlayPauseIconDrawable;
import tool.go.hdvideoplayer.allformetvideoplayer.customizeUI.WrapContentLinearLayoutManager;
import tool.go.hdvideoplayer.allformetvideoplayer.kxUtil.AppSettings;
import tool.go.hdvideoplayer.allformetvideoplayer.kxUtil.MediaUtils;
import tool.go.hdvideoplayer.allformetvideoplayer.sleeptimer.CircularSeekBar;
import tool.go.hdvideoplayer.allformetvideoplayer.sleeptimer.CountdownNotifier;
import tool.go.hdvideoplayer.allformetvideoplayer.sleeptimer.PausedMusicNotifier;
import tool.go.hdvideoplayer.allformetvideoplayer.sleeptimer.SleepTimerScheduler;

import app.video.VideoItem;

/**
 * Serves as the touch listener for the player control view (registered in bindViews) and as the
 * preview listener of the scrubbing time bar, whose three preview callbacks are empty. Every
 * playback action goes through playerManager, and many click handlers call its player without
 * checking it first.
 */
public class PlayVideoActivity extends AppCompatActivity implements PreviewView.OnPreviewChangeListener, View.OnTouchListener {

    /**
     * Current speed factor, kept static so onResume can redraw the speed badge after the activity
     * is recreated. The speed dialog maps seek-bar progress p to 4^(p/100 - 1): progress 0 gives
     * 0.25x, 100 gives 1.0x and 200 gives 4.0x.
     */
    public static float playbackSpeed = 1;
    /**
     * Read from the "SLEEPTIMER" preference in initialize. Value 0 makes the remaining-time view
     * visible and selects the timer icon. startTimer writes 0 to that preference.
     */
    public static int sleepTimerMode;
    /**
     * Read from the "PLAYSPEED" preference in initialize. The speed dialog always writes 0 there,
     * so onResume shows the speed badge whenever playbackSpeed differs from 1.
     */
    public static int savedPlaySpeed;

    /**
     * Preference key written as 0 by startTimer next to the minutes value; the dialog reads back
     * only minutesKey.
     */
    private static final String hoursKey = PlayVideoActivity.class.getName() + ".hours";
    private static final String logTag = PlayVideoActivity.class.getName();
    private static final String minutesKey = PlayVideoActivity.class.getName() + ".minutes";

    /**
     * volumeGesture and brightnessGesture are chosen at ACTION_DOWN from the half of the screen
     * the finger lands on; exactly one of them is true during a gesture.
     */
    private boolean volumeGesture;
    FloatingActionButton playPauseButton;
    private float touchEndX;
    FrameLayout previewFrame;
    private float touchEndY;
    RelativeLayout allControlContainer;
    RelativeLayout volumeRegion;
    private Handler tapHandler;
    RelativeLayout brightnessRegion;
    /**
     * Total horizontal displacement from the down point, rounded up with Math.ceil. It is compared
     * with swipeDeltaY to decide whether a drag is vertical.
     */
    private long swipeDeltaX;
    RelativeLayout skipNext10sLayout;
    private long swipeDeltaY;
    RelativeLayout skipPrev10sLayout;
    /**
     * Pixel height from the display metrics. Gesture deltas are divided by it, so dragging one
     * third of the screen changes brightness or volume by a full range.
     */
    private float screenHeight;
    private ExpandableLayout expandableLayout;
    /**
     * Brightness at the start of a drag on a 0–255 scale. It is taken from the system setting when
     * the window has no override, otherwise from the window value times 255.
     */
    private float startBrightness;
    private ExpandableLayout playlistExpandable;
    /**
     * Stream volume in device steps when a volume drag starts; each move event adds its delta to
     * this value rather than to the live volume.
     */
    private int startVolume;
    MaterialIconView expandControlButton;
    private AudioManager audioManager;
    MaterialIconView closeListButton;
    private ProgressBar brightnessProgress;
    MaterialIconView skipNextButton;
    private TextView brightnessPercentText;
    MaterialIconView skipPrevButton;
    private ImageView volumeCenterIcon;
    MaterialIconView repeatModeButton;
    private TextView volumeCenterText;
    ImageView bgAudioButton;
    private ProgressBar volumeProgress;
    ImageView popupButton;
    private Display display;
    ImageView rotationButton;
    private Point screenSize;
    ImageView muteButton;
    /**
     * Filled by the analytics listener in setupControls and passed to the equalizer fragment; it
     * is 0 until the player reports a session.
     */
    private int audioSessionId;
    ImageView volumeButton;
    ImageView nightModeButton;
    ImageView brightnessButton;
    ImageView sleepTimerButton;
    ImageView repeatButtonImage;
    ImageView resizeButton;
    ImageView equalizerButton;
    ImageView screenshotButton;
    ImageView skipPrev10sButton;
    FrameLayout mainFrame;
    ImageView skipNext10sButton;
    View nightOverlay;
    TextView rotateText;
    /**
     * Supplied through initialize. showNotification and cancelNotification are called on it
     * whenever the timer is started, restored or cancelled.
     */
    private CountdownNotifier sleepTimerStore;
    ImageView lockButton;
    private PausedMusicNotifier sleepTimerHelper;
    ImageView enableAllControlButton;
    /**
     * Resize mode handed straight to PlayerView.setResizeMode. initialize sets it to 0 and
     * onResizeClick cycles it through 1, 2, 3, 4 and back to 0.
     */
    int resizeMode;
    private SharedPreferences prefs;
    private SleepTimerScheduler sleepTimerScheduler;
    SeekBar volumeSeekBar;
    private TextView startTimerButton;
    SeekBar brightnessSeekBar;
    private TextView cancelTimerButton;
    RequestOptions frameOptions;
    private TextView timerCancelView;
    PreviewTimeBar previewTimeBar;
    TextView timeRemainingView;
    PlayerControlView playerControlView;
    /**
     * At most one countdown runs at a time: restoreSleepTimer, startTimer and the cancel button
     * cancel the old one before any replacement.
     */
    private CountDownTimer sleepCountDownTimer;
    ImageView previewImageView;
    private Handler controlHandler;
    Toolbar toolbar;
    private Bitmap screenshotBitmap;
    PlayingAdapter playlistAdapter;
    ImageView speedButton;
    RecyclerView playlistView;
    TextView speedText;
    private LinearLayout brightnessCenterText;
    private LinearLayout brightnessSliderContainer;
    private LinearLayout volumeCenterContainer;
    private ProgressDialog adLoadingDialog;
    private LinearLayout volumeContainer;
    private Handler adHandler;
    /**
     * Wall-clock time of ACTION_DOWN; ACTION_UP treats a press shorter than 150 ms as a tap.
     */
    private long touchDownTime;
    private Runnable adRunnable;
    private float touchDownX;
    private InterstitialAd interstitialAd;
    private float touchDownY;
    /**
     * touchLastX and touchLastY are set only at ACTION_DOWN, so the per-move distances in onTouch
     * are measured from the down point, not from the previous move event.
     */
    private float touchLastX;
    private float touchLastY;
    private PlayerView playerView;
    private boolean brightnessChanging;
    /**
     * Self-reposting 500 ms tick built in setupControls. onResume posts it and onPause removes it,
     * so only one chain is queued at a time.
     */
    Runnable periodicUpdater;
    private boolean volumeChanging;
    /**
     * Width in pixels from the display size. onTouch splits the screen at screenWidth / 2 into the
     * brightness half and the volume half.
     */
    private int screenWidth;
    /**
     * Time of the last user interaction. periodicUpdater hides the controls once more than 3000 ms
     * have passed since this value.
     */
    private long lastInteractionTime;
    private boolean brightnessGesture;
    /**
     * Compared by reference with playerManager.currentVideo. Starting with a fresh item means the
     * first READY tick always sets the title and the time-bar duration.
     */
    private VideoItem lastVideo = new VideoItem();
    /**
     * Sentinel that matches no playlist index, so the first comparison in setupControls always
     * scrolls the list to the current entry.
     */
    private int lastPlaylistIndex = -999;
    /**
     * Single shared instance that owns the player, the playlist, the current video and the seeking
     * flag that this activity reads and changes.
     */
    AppData playerManager = AppData.getInstance();
    /**
     * Last getPlayWhenReady value seen by periodicUpdater. A mismatch with the player makes the
     * next tick refresh the title and the play/pause icon.
     */
    private boolean wasPlaying = false;
    PlayPauseIconDrawable playPauseDrawable = new PlayPauseIconDrawable();
    /**
     * While true, tapping the screen shows only enableAllControlButton and hideControls hides only
     * that button; onLockClick sets it and onEnableAllControlsClick clears it.
     */
    boolean controlsLocked = false;
    /**
     * elapsedRealtime of the last quick tap, 0 before the first one; two quick taps less than 2000
     * ms apart clear tapHandler's queue.
     */
    private long lastSeekTapTime = 0;
    /**
     * Replaced each time the sleep-timer dialog opens; startTimer reads its progress as the number
     * of minutes.
     */
    CircularSeekBar sleepSeekBar = null;
    /**
     * This is true only between openPopupAndFinish and the next onStop, where it prevents the pause.
     */
    boolean finishingFlag = false;
    /**
     * Request code for the overlay-permission screen; onActivityResult matches it before checking
     * the permission again.
     */
    int overlayRequest = 1;


    private int getOrientation(){
        return getResources().getConfiguration().orientation;
    }
    private float getScreenDensity(){
        return this.getResources().getDisplayMetrics().density;
    }


    /**
     * Visibility listener of the control view. GONE hides the toolbar, the system bars and both
     * slider regions. VISIBLE shows the toolbar, restarts the 3 s hide countdown and clears the
     * hide flags so the system bars come back while content stays laid out behind them.
     */
    private void onControlsVisibilityChanged(int visibility){
        if(visibility == View.GONE){
            this.toolbar.setVisibility(View.GONE);
            this.hideSystemUi();
            if (volumeRegion != null) {
                volumeRegion.setVisibility(View.GONE);
            }
            if (brightnessRegion != null) {
                brightnessRegion.setVisibility(View.GONE);
            }
        }
        if(visibility == View.VISIBLE){
            this.toolbar.setVisibility(View.VISIBLE);
            this.resetInteractionTimer();
            this.setImmersiveUi();
        }
    }

    /**
     * Stores only the pixel height into screenHeight. The width and the metrics object filled here
     * stay local.
     */
    private void updateDisplayMetrics(){
        int widthPixels = this.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        this.getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());
    }

    /**
     * Returns -1 if the query throws. Otherwise it returns at least 1, so a missing AudioManager
     * or a zero maximum still gives a usable seek-bar max of 1.
     */
    private int getMaxVolume(){
        int maxVolume = 0;
        AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        try{
            if (am != null) {
                maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }
        }catch (Throwable e){
            e.printStackTrace();
            return  -1;
        }
        if (maxVolume < 1) {
            maxVolume = 1;
        }
        return maxVolume;

    }

    /**
     * Reads the current display size into a new Point each call; initialize calls it before the
     * views are bound.
     */
    private Point getDisplaySize(){
        Display display = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;

    }

    private void onPlayerControlViewClick(View v){
        playerControlView.hide();
    }

    /**
     * Must run before the first touch, because onTouch divides by screenWidth and screenHeight;
     * initialize calls it right after setupControls.
     */
    private void initScreenSize(){
        display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);
        screenWidth = screenSize.x;
        int intScreenHeight = screenSize.y;
        updateDisplayMetrics();
    }

    /**
     * Current STREAM_MUSIC volume in device steps, or 0 when the audio service is not available.
     */
    private int getCurrentVolume() {
        int vol = 0;
        AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            vol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        return vol;
    }

    /**
     * Seeks back 7000 ms only when at least 7000 ms have played, otherwise it does nothing.
     * Example: at 12000 ms it seeks to 5000, at 5000 ms it stays put. The position is cast to int
     * before the subtraction.
     */
    private void seekBack7s(){
        SimpleExoPlayer player = playerManager.getPlayer();
        int newPos = (int) player.getCurrentPosition() - 7000;
        if(player!= null && ((int) player.getCurrentPosition() - 7000) >= 0){
            playerManager.getPlayer().seekTo(newPos);
        }

    }

    /**
     * Adds the equalizer fragment over rl_player_root with the current audio session id and puts
     * it on the back stack, so Back removes it before it leaves the activity. Any exception is
     * logged and shown as an "error" toast.
     */
    private void openEqualizer(){
        try{
            Bundle args = new Bundle();
            args.putInt("session_id", audioSessionId);
            try{
                FragmentTransaction fm = this.getSupportFragmentManager().beginTransaction();
                com.bullhead.equalizer.EqualizerFragment.Builder equalizerBuilder = com.bullhead.equalizer.EqualizerFragment.newBuilder();
                equalizerBuilder.setAccentColor(Color.parseColor("#4caf50"));
                equalizerBuilder.setAudioSessionId(audioSessionId);
                fm.add(R.id.rl_player_root, equalizerBuilder.build());
                fm.addToBackStack("equalizer");
                fm.commit();
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Seeks forward 7000 ms only when the target does not pass the duration. Example: with 60000
     * ms duration, 50000 moves to 57000, but 55000 stays because 62000 is past the end.
     */
    private void seekForward7s(){

        SimpleExoPlayer player = playerManager.getPlayer();
        if(player != null){
            long newPos = (int) player.getCurrentPosition() + 7000;
            if(newPos <= playerManager.getPlayer().getDuration()){
                playerManager.getPlayer().seekTo(newPos);
            }
        }
    }

    /**
     * Called by periodicUpdater after 3 s without interaction. When locked, the control view is
     * already hidden and only the unlock button is removed.
     */
    private void hideControls() {
        if (!controlsLocked) {
            if (playerControlView != null) {
                playerControlView.hide();
            }
            if (volumeRegion != null) {
                volumeRegion.setVisibility(View.GONE);
            }
            if (brightnessRegion != null) {
                brightnessRegion.setVisibility(View.GONE);
            }
        } else {
            if (enableAllControlButton != null) {
                enableAllControlButton.setVisibility(View.GONE);
            }
        }
    }
    private void clearPendingWork() {
    }
    /**
     * Hides both system bars with sticky immersive mode, so an edge swipe shows them only for a
     * moment; the layout flags keep content sized as if the bars were gone.
     */
    private void hideSystemUi(){
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Sets the player's repeat mode from the old setting (0 = off when it was on, 1 = one when it
     * was off), then flips the stored flag and draws the icon from the new flag. The player and
     * the icon therefore change together.
     */
    private void toggleRepeatMode(){
        if(AppSettings.getInstance(this).isRepeatOn()){
            playerManager.getPlayer().setRepeatMode(0);

        }else{
            playerManager.getPlayer().setRepeatMode(1);
        }
        AppSettings.getInstance(this).setRepeatOn(!AppSettings.getInstance(this).isRepeatOn());
        if(AppSettings.getInstance(this).isRepeatOn()){
            repeatButtonImage.setImageDrawable(getDrawable( R.drawable.ic_repeat));
            repeatButtonImage.setBackground(getResources().getDrawable(R.drawable.deselct));
        }else{
            repeatButtonImage.setImageDrawable(getDrawable( R.drawable.direpeat));
            repeatButtonImage.setBackground(getResources().getDrawable(R.drawable.roundcontrolbg));
        }
    }

    /**
     * Wires every control to the views found by bindViews and must run after it. If there is no
     * player it returns right after the repeat image, so later buttons get no listener and
     * periodicUpdater is never posted.
     */
    private void setupControls() {

        speedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(PlayVideoActivity.this, R.style.CustomDialog1);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.speed_playback_dialog);

                SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.seekbar_playback);
                final TextView txtSpeed = (TextView) dialog.findViewById(R.id.value_playback);
                // progress p corresponds to speed 4^(p / 100 - 1)
                playbackSpeed = (float) ((Math.log(playbackSpeed) / Math.log(4.0) + 1.0) * 100.0);
                // The line above turns the stored speed into a progress value, and this line sets
                // the bar before the listener is attached, so setting it fires no change. Example:
                // 2.0x gives log4(2) = 0.5, so progress 150, and converting 150 back gives 2.0x
                // again.
                seekBar.setProgress((int) playbackSpeed);
                playbackSpeed = (float) Math.pow(4.0, playbackSpeed /
                        100f - 1);

                txtSpeed.setText(formatSpeed(playbackSpeed));

                // Each change applies the new speed to the player at once through PlaybackParams,
                // so the dialog needs no confirm step. It also writes PLAYSPEED as 0 and redraws
                // the speed badge and text.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                        playbackSpeed = (float) Math.pow(4.0, progress /
                                100f - 1);
                        txtSpeed.setText(formatSpeed(playbackSpeed));



                        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(PlayVideoActivity.this);

                        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

                        prefsEditor.putInt("PLAYSPEED", 0);
                        prefsEditor.apply();


                        // Exactly 1.0 is reached only at progress 100 (4^0); every other position
                        // shows the speed text next to the button.
                        if(playbackSpeed == 1){
                            speedButton.setImageResource(R.drawable.ic_fast_forward);
                            speedButton.setBackground(getResources().getDrawable(R.drawable.roundcontrolbg));
                            speedText.setVisibility(View.GONE);
                        }else{
                            speedButton.setImageResource(R.drawable.deselct);
                            speedText.setVisibility(View.VISIBLE);

                        }
                        speedText.setText(formatSpeed(playbackSpeed));

                        PlaybackParams params = new PlaybackParams();
                        params.setSpeed(playbackSpeed);
                        playerManager.getPlayer().setPlaybackParams(params);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

                // The reset icon only closes the dialog; the speed last chosen stays on the player
                // and in playbackSpeed.
                ImageView resetLabel = (ImageView) dialog.findViewById(R.id.reset_playback_icon);
                resetLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });


        // Draws the night overlay and icon from the stored setting, so the dim layer survives a
        // restart of the activity.
        if(AppSettings.getInstance(this).isNightModeOff()){
            nightModeButton.setImageResource(R.drawable.ic_night_mode);
            nightOverlay.setVisibility(View.GONE);
        }else{
            nightModeButton.setImageResource(R.drawable.ic_night_mode_selected);
            nightOverlay.setVisibility(View.VISIBLE);
        }
        nightModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleNightMode();
            }
        });



        sleepTimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSleepTimerDialog();

            }
        });
        muteButton = (ImageView) findViewById(R.id.btn_muteunmute);
        if(AppSettings.getInstance(this).isMuted()){
            muteButton.setImageDrawable(getDrawable( R.drawable.ic_mute_selected));
        }else{
            muteButton.setImageDrawable(getDrawable( R.drawable.ic_mute));
        }
        // Volume 0 is set back to 1, anything else is set to 0. The stored muted flag is then
        // flipped and the icon is drawn from it. Trace from volume 0: setMuted(true), the flip
        // makes it false, so the plain mute icon shows.
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(playerManager.getPlayer().getVolume() == 0){
                    playerManager.getPlayer().setVolume(1);
                    muteButton.setImageDrawable(getDrawable( R.drawable.ic_mute));
                    AppSettings.getInstance(PlayVideoActivity.this).setMuted(true);
                }else{
                    playerManager.getPlayer().setVolume(0);
                    muteButton.setImageDrawable(getDrawable( R.drawable.ic_mute_selected));
                }
                AppSettings.getInstance(PlayVideoActivity.this).setMuted(!AppSettings.getInstance(PlayVideoActivity.this).isMuted());
                if(AppSettings.getInstance(PlayVideoActivity.this).isMuted()){
                    muteButton.setImageDrawable(getDrawable( R.drawable.ic_mute_selected));
                }else{
                    muteButton.setImageDrawable(getDrawable( R.drawable.ic_mute));
                }

            }
        });
        rotateText = (TextView) findViewById(R.id.tvrotatetext);
        repeatModeButton = (MaterialIconView) findViewById(R.id.btn_repeatMode);
        repeatButtonImage = (ImageView) findViewById(R.id.btn_repeatModemy);
        // Draws the repeat image from the stored setting before the null-player check, so it
        // appears even without a player.
        if(AppSettings.getInstance(this).isRepeatOn()){
            repeatButtonImage.setImageDrawable(getDrawable( R.drawable.ic_repeat));
            repeatButtonImage.setBackground(getResources().getDrawable(R.drawable.deselct));
        }else{
            repeatButtonImage.setImageDrawable(getDrawable( R.drawable.direpeat));
            repeatButtonImage.setBackground(getResources().getDrawable(R.drawable.roundcontrolbg));
        }
        // Guard against null player before critical setup initializations
        if (playerManager.getPlayer() == null) {
            return;
        }

        // The player's repeat and shuffle state can differ from the stored repeat flag, so the
        // material icon is drawn from the player itself.
        updateRepeatIcon();

        repeatModeButton.setOnClickListener(this::onRepeatClick);
        repeatButtonImage.setOnClickListener(this::onRepeatImageClick);

        equalizerButton = (ImageView) findViewById(R.id.btneualizer);
        equalizerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEqualizer();
            }
        });

        // Only onAudioSessionId is overridden in this listener. It stores the session id that openEqualizer
        // passes on; until it fires, audioSessionId stays 0.
        playerManager.getPlayer().addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onAudioSessionId(AnalyticsListener.EventTime eventTime, int sessionId) {
                audioSessionId = sessionId;
            }
        });
        bgAudioButton = (ImageView) findViewById(R.id.btn_bgAudio);
        if(AppSettings.getInstance(this).isBackgroundPlay()){
            this.bgAudioButton.setImageResource(R.drawable.ic_background_play_selected);
        }else{
            this.bgAudioButton.setImageResource(R.drawable.ic_background_play);
        }
        this.bgAudioButton.setOnClickListener(this::onBgAudioClick);


        rotationButton = (ImageView) findViewById(R.id.btn_btnRotation);
        rotationButton.setOnClickListener(this::onRotationClick);
        // Applies the saved orientation. updateRotationIcon writes it back to AppSettings, so the
        // saved value does not change here.
        this.setOrientation(AppSettings.getInstance(this).getOrientation());
        brightnessSeekBar = (SeekBar)findViewById(R.id.seekBar_brightness);
        brightnessSeekBar.setMax(100);
        // System brightness is usually 0–255 and the bar uses 0–100. Example: 128 × 100 / 255 =
        // 50. getSystemBrightness falls back to 70 when the setting is missing.
        brightnessSeekBar.setProgress(this.getSystemBrightness() * 100 / 255);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags set the window brightness; onTouch moves this bar by code with
                // fromUser false, which does not come back here.
                if(b){
                    resetInteractionTimer();
                    setScreenBrightness(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        volumeSeekBar = (SeekBar)findViewById(R.id.seekBar_volume);
        if(this.getMaxVolume() >= -1){
            // The max equals the stream's step count, so progress maps one to one onto device
            // volume steps and setVolumeLevel can use it directly.
            volumeSeekBar.setMax(getMaxVolume());
            volumeSeekBar.setProgress(this.getCurrentVolume());
        }
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if(b){
                    setVolumeLevel(i);
                    resetInteractionTimer();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        brightnessButton = (ImageView) findViewById(R.id.btnBrightness);
        brightnessButton.setOnClickListener(this::onBrightnessClick);
        volumeButton = (ImageView) findViewById(R.id.btnVolumes);
        volumeButton.setOnClickListener(this::onVolumeClick);
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.layout_title_top);
        popupButton = (ImageView) findViewById(R.id.btn_popup);
        popupButton.setOnClickListener(this::onPopupClick);
        expandControlButton = (MaterialIconView) findViewById(R.id.btn_btnExpandControl);
        expandControlButton.setOnClickListener(this::onExpandClick);
        expandableLayout = (ExpandableLayout)findViewById(R.id.expandable_layout);
        // Turns the expand arrow with the panel: fraction 0 gives 0°, fully open gives 180°, half
        // open gives 90°.
        expandableLayout.setOnExpansionUpdateListener((expansionFraction, state) -> onExpansionUpdate(expansionFraction, state));
        volumeRegion = (RelativeLayout)findViewById(R.id.region_volume);
        brightnessRegion = (RelativeLayout)findViewById(R.id.region_brightness);
        enableAllControlButton = (ImageView) findViewById(R.id.btnEnableAllControl);
        enableAllControlButton.setOnClickListener(this::onEnableAllControlsClick);
        skipPrev10sLayout = (RelativeLayout) findViewById(R.id.layout_skip_pre_10s);
        skipNext10sLayout = (RelativeLayout) findViewById(R.id.layout_skip_next_10s);
        previewFrame = (FrameLayout) findViewById(R.id.previewFrameLayout);
        previewImageView = (ImageView) findViewById(R.id.preImageView);
        previewTimeBar = (PreviewTimeBar) findViewById(R.id.previewTimebar);
        // onScrubStart sets playerManager.seeking, which stops periodicUpdater from moving the bar during a
        // drag. onScrubStop seeks to the released position and moves the bar there directly.
        previewTimeBar.addListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubMove(TimeBar timeBar, long position) {
                resetInteractionTimer();
            }

            @Override
            public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                // Seeks to the released position and moves the bar there at once, so the bar does
                // not wait for the next 500 ms tick.
                playerManager.getPlayer().seekTo(position);
                previewTimeBar.setPosition(position);
                resetInteractionTimer();
            }

            @Override
            public void onScrubStart(TimeBar timeBar, long position) {
                playerManager.seeking = true;
                resetInteractionTimer();
            }
        });
        // Called by the preview bar while scrubbing; loadPreview decodes the frame at the hovered
        // position into previewImageView.
        previewTimeBar.setPreviewLoader(( currentPosition,  max) -> loadPreview(currentPosition, max));
        previewTimeBar.addOnPreviewChangeListener(this);
        RelativeLayout layoutButtom = (RelativeLayout)findViewById(R.id.layout_btn_bot);
        playPauseButton = (FloatingActionButton) findViewById(R.id.btnPlayPause);
        playPauseButton.setImageDrawable(this.playPauseDrawable);


        // wasPlaying starts as !getPlayWhenReady(). This makes the first periodicUpdater tick see
        // a change and refresh the title and icon.
        if (playerManager.playlist.size() == 1) {
            // Runs only for a one-item playlist, before videoService.prepare. The title and icon
            // refresh then happens on the first tick after the player starts.
            wasPlaying = !playerManager.getPlayer().getPlayWhenReady();
            AppData.getInstance().videoService.prepare();
        }
        // Shows the icon for the current play state before any tick runs, so the button is right
        // from the first frame.
        if (playerManager.getPlayer().getPlayWhenReady()) {
            playPauseDrawable.showPause(true);
        } else {
            playPauseDrawable.showPlay(true);
        }
        playPauseButton.setOnClickListener(this::onPlayPauseClick);

        resizeButton = (ImageView) findViewById(R.id.btnResize);
        resizeButton.setOnClickListener(this::onResizeClick);
        mainFrame = (FrameLayout) findViewById(R.id.flmain);
        screenshotButton = (ImageView) findViewById(R.id.btn_screenshot);
        screenshotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is converted to microseconds for the log only; takeScreenshot reads
                // the player position again for the frame.
                long videoTime = TimeUnit.MILLISECONDS.toMicros(playerManager.getPlayer().getCurrentPosition());
                Log.e("gettime","1   "+videoTime);

                takeScreenshot(videoTime);
            }
        });
        skipPrev10sButton = (ImageView) findViewById(R.id.btn_skip_pre_10s);
        skipPrev10sButton.setOnClickListener(this::skipBack10s);
        skipNext10sButton = (ImageView) findViewById(R.id.btn_skip_next_10s);
        skipNext10sButton.setOnClickListener(this::skipForward10s);
        skipNextButton = (MaterialIconView) findViewById(R.id.btn_skip_next);
        skipNextButton.setOnClickListener(this::onNextClick);
        skipPrevButton = (MaterialIconView) findViewById(R.id.btn_skip_pre);
        skipPrevButton.setOnClickListener(this::onPrevClick);
        lockButton = (ImageView)findViewById(R.id.btnLock);
        lockButton.setOnClickListener(this::onLockClick);



        // For a single video, playback restarts from 0 and togglePlayPause is called once. As in
        // onPlayPauseClick, wasPlaying is set to the opposite of getPlayWhenReady just before the
        // toggle.
        if (playerManager.playlist.size() == 1) {
            playerManager.getPlayer().seekTo(0);
            playPauseDrawable.showPlay(true);
            if (playerManager.getPlayer() != null) {
                wasPlaying = !playerManager.getPlayer().getPlayWhenReady();
                playerManager.togglePlayPause();
            }
        }
        allControlContainer = (RelativeLayout)findViewById(R.id.layout_all_control_container);
        // Each tick lets videoService refresh and applies the 3 s auto-hide. If a player and a
        // current video exist, it also syncs the play/pause icon, the title, the time-bar duration
        // or position, and the playlist scroll.
        periodicUpdater = new Runnable() {
            @Override
            public void run() {
                AppData.getInstance().videoService.refresh();
                long currentTime = System.currentTimeMillis();
                // Ticks come every 500 ms, so controls disappear between 3000 and 3500 ms after
                // the last interaction. Example: interaction at t, tick at t + 3200, hidden.
                if (currentTime - lastInteractionTime > 3000) {
                    hideControls();
                }
                // The repost comes before the null checks, so the ticker keeps running while no
                // video is loaded and picks the player up once one appears.
                allControlContainer.postDelayed(this, 500);
                if(playerManager.getPlayer() == null || playerManager.currentVideo == null){
                    return;
                }
                if(playerManager.getPlayer().getPlayWhenReady() != wasPlaying){
                    wasPlaying = playerManager.getPlayer().getPlayWhenReady();
                    if (PlayVideoActivity.this.getSupportActionBar() != null) {
                        PlayVideoActivity.this.getSupportActionBar().setTitle(playerManager.currentVideo.getName());
                    }
                    if(wasPlaying){
                        playPauseDrawable.showPause(false);
                    }else{
                        playPauseDrawable.showPlay(true);
                    }

                }
                if(previewTimeBar != null){
                    long positionMs = playerManager.getPlayer().getCurrentPosition();
                    // Duration is set only once the new video reports STATE_READY. Until then the
                    // bar keeps the old duration and its position is not updated.
                    if((lastVideo != playerManager.currentVideo) && (playerManager.getPlayer().getPlaybackState() == SimpleExoPlayer.STATE_READY)){
                        if (PlayVideoActivity.this.getSupportActionBar() != null) {
                            PlayVideoActivity.this.getSupportActionBar().setTitle(playerManager.currentVideo.getName());
                        }
                        lastVideo = playerManager.currentVideo;
                        long realMovieDuration = playerManager.getPlayer().getDuration();
                        previewTimeBar.setDuration(realMovieDuration);
                    }else if(!playerManager.seeking){
                        previewTimeBar.setPosition(positionMs);
                    }
                }

                // Scrolls the list only when the index changes and lies inside the playlist, so a
                // negative index or one past the end is ignored.
                if(lastPlaylistIndex != playerManager.getCurrentIndex()){
                    lastPlaylistIndex = playerManager.getCurrentIndex();
                    if(lastPlaylistIndex >= 0 && lastPlaylistIndex < playerManager.playlist.size()){
                        playlistView.scrollToPosition(lastPlaylistIndex);
                    }
                }


            }
        };
        // The first run is delayed 500 ms, so playlistView, which is assigned on the next lines,
        // is set before the updater first uses it.
        allControlContainer.postDelayed(periodicUpdater, 500);
        allControlContainer.setOnClickListener(this::onRootClick);
        playlistView = (RecyclerView)findViewById(R.id.recyclerView_playlist);
        playlistView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayout.VERTICAL, false));
        playlistAdapter = new PlayingAdapter(this);
        playlistView.setAdapter(playlistAdapter);
        playlistAdapter.setVideos(playerManager.playlist);

        // Scrolls to the current entry at once instead of waiting for the first tick; the sentinel
        // in lastPlaylistIndex makes this run on first setup.
        if (lastPlaylistIndex != playerManager.getCurrentIndex()) {
            lastPlaylistIndex = playerManager.getCurrentIndex();
            if (lastPlaylistIndex >= 0 && lastPlaylistIndex < playerManager.playlist.size()) {
                playlistView.scrollToPosition(lastPlaylistIndex);
            }
        }
        playlistExpandable = (ExpandableLayout)findViewById(R.id.expandable_recyclerView_layout);
        closeListButton = (MaterialIconView)findViewById(R.id.btn_CloseList);
        closeListButton.setOnClickListener(this::onCloseListClick);

        // Sets skip-button visibility and toolbar margins for the orientation the activity starts
        // in; onConfigurationChanged repeats this later.
        int orientation = this.getOrientation();
        this.adjustLayoutForOrientation(orientation);
    }

    /**
     * Shuffle takes priority over repeat mode. After it, 0 shows repeat off, 1 shows repeat one,
     * and any other mode shows repeat all.
     */
    private void updateRepeatIcon() {
        if (playerManager.getPlayer() == null) {
            return;
        }
        if (playerManager.getPlayer().getShuffleModeEnabled()) {
            repeatModeButton.setIcon(net.steamcrafted.materialiconlib.MaterialDrawableBuilder.IconValue.SHUFFLE);
        } else if (playerManager.getPlayer().getRepeatMode() == 0) {
            repeatModeButton.setIcon(net.steamcrafted.materialiconlib.MaterialDrawableBuilder.IconValue.REPEAT_OFF);
        } else if (playerManager.getPlayer().getRepeatMode() == 1) {
            repeatModeButton.setIcon(net.steamcrafted.materialiconlib.MaterialDrawableBuilder.IconValue.REPEAT_ONCE);
        } else {
            repeatModeButton.setIcon(net.steamcrafted.materialiconlib.MaterialDrawableBuilder.IconValue.REPEAT);
        }
    }

    /**
     * Registers this activity as the touch listener on the control view and binds the shared
     * player to both views. With no player it stops after focusing playerView, and the slider,
     * night-mode, sleep-timer and speed views stay unassigned.
     */
    private void bindViews() {
        playerControlView = (PlayerControlView) findViewById(R.id.player_control_view);

        playerControlView.setOnTouchListener(this);

        playerControlView.setVisibilityListener(this::onControlsVisibilityChanged);

        playerControlView.setOnClickListener(this::onPlayerControlViewClick);

        playerControlView.setPlayer(playerManager.getPlayer());

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        playerView = (PlayerView) findViewById(R.id.player_view);
        playerView.requestFocus();

        // Guard against null player
        if (playerManager.getPlayer() == null) {
            return;
        }

        playerView.setPlayer(playerManager.getPlayer());
        // resizeMode is 0 here, because initialize sets it before calling bindViews.
        playerView.setResizeMode(resizeMode);
        brightnessProgress = (ProgressBar) findViewById(R.id.brightness_slider);
        brightnessPercentText = (TextView) findViewById(R.id.brigtness_perc_center_text);
        volumeCenterIcon = (ImageView) findViewById(R.id.img_volumeCenter);
        volumeCenterText = (TextView) findViewById(R.id.tv_vol_centerText);
        volumeProgress = (ProgressBar) findViewById(R.id.pb_volume);
        brightnessCenterText = (LinearLayout) findViewById(R.id.brightness_center_text);
        brightnessSliderContainer = (LinearLayout) findViewById(R.id.brightness_slider_container);
        volumeCenterContainer = (LinearLayout) findViewById(R.id.lv_containerCenter_volume);
        volumeContainer = (LinearLayout) findViewById(R.id.lv_volume_container);
        RelativeLayout rootNpLayout = (RelativeLayout) findViewById(R.id.rl_player_root);

        RelativeLayout bottomLayout=(RelativeLayout)findViewById(R.id.rlmain);
        nightModeButton = (ImageView) findViewById(R.id.btn_nightmode);
        nightOverlay = findViewById(R.id.overlay);
        sleepTimerButton = (ImageView) findViewById(R.id.btn_sleeptimer);
        speedButton = (ImageView) findViewById(R.id.btnspeed);
        speedText = (TextView) findViewById(R.id.tvspeed);
    }





    /**
     * The requested orientation and the saved setting change together, because updateRotationIcon
     * also saves the value it is given.
     */
    private void setOrientation(int orientationType){
        this.setRequestedOrientation(orientationType);
        this.updateRotationIcon(orientationType);
    }

    private void onExpansionUpdate(float expansionFraction, int state){
        expandControlButton.setRotation(expansionFraction * 180);
    }
    /**
     * Unlocks the controls, shows them, and returns to full-sensor rotation, dropping the
     * orientation pinned by onLockClick.
     */
    private void onEnableAllControlsClick(View v){
        this.enableAllControlButton.setVisibility(View.GONE);
        this.controlsLocked = false;
        this.showControls();
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        this.updateRotationIcon(this.getRequestedOrientation());
    }

    /**
     * Restarts the hide countdown first, so the controls shown here stay at least 3 s.
     */
    private void showControls(){
        this.resetInteractionTimer();
        if(!this.controlsLocked){
            PlayerControlView rootView = this.playerControlView;
            if (rootView != null) {
                rootView.show();
            }
        }else{
            if (this.enableAllControlButton != null) {
                this.enableAllControlButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * After 1 s it shows a non-cancellable "loading" dialog and starts the ad load. A 5 s timer
     * closes the dialog and drops the ad reference. If the ad loads later than that, onAdLoaded
     * finds interstitialAd null and does not show it.
     */
    private void showInterstitialAd(Context context){
        adHandler = new Handler();
        adRunnable = new Runnable() {
            @Override
            public void run() {
                adLoadingDialog = new ProgressDialog(context, R.style.FbAdDialogStyle);
                adLoadingDialog.setMessage("Please wait ad is loading..");
                adLoadingDialog.setCancelable(false);
                adLoadingDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (adLoadingDialog.isShowing() && adLoadingDialog != null) {
                                adLoadingDialog.dismiss();
                                interstitialAd = null;

                            }

                        } catch (Exception e) {

                        }


                    }
                }, 5000);
                adLoadingDialog.setCancelable(false);
                interstitialAd = new InterstitialAd(context, getString(R.string.fb_inter));
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        interstitialAd = null;

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                        interstitialAd = null;
                        try {
                            if (adLoadingDialog.isShowing() && adLoadingDialog != null) {
                                adLoadingDialog.dismiss();

                            }

                        } catch (Exception e) {

                        }


                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // This guard is what stops a late ad, because the 5 s timer and onError
                        // both set interstitialAd to null.
                        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                            return;
                        }
                        try {
                            if (adLoadingDialog.isShowing() && adLoadingDialog != null) {
                                adLoadingDialog.dismiss();
                            }
                        } catch (Exception e) {
                        }
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });


                interstitialAd.loadAd();
            }
        };
        adHandler.postDelayed(adRunnable, 1000);

    }

    /**
     * Glide's frame option takes microseconds, so the position in milliseconds is multiplied by
     * 1000; 2500 ms asks for the frame at 2,500,000 µs. Integer.MIN_VALUE in override is Glide's
     * marker for the source size.
     */
    private void loadPreview(long currentPosition, long max){
        if(previewImageView != null){
            this.frameOptions = new RequestOptions().frame(currentPosition * 1000);
        }

        ((RequestBuilder) Glide.with(this).load(playerManager.currentVideo.getPath()).override(Integer.MIN_VALUE, Integer.MIN_VALUE))
                .apply(this.frameOptions)
                .into(previewImageView);
    }



    /**
     * Clears the hide flags but keeps the layout flags, so the system bars show again without the
     * video moving or resizing.
     */
    private void setImmersiveUi(){
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * wasPlaying is set to the opposite of getPlayWhenReady before the toggle and the icon follows
     * it. If togglePlayPause flips the flag, wasPlaying then matches the player and the next tick
     * does not redraw.
     */
    private void onPlayPauseClick(View v){
        this.resetInteractionTimer();
        if (playerManager.getPlayer() != null) {
            this.wasPlaying = !playerManager.getPlayer().getPlayWhenReady();
            playerManager.togglePlayPause();
            if (this.wasPlaying) this.playPauseDrawable.showPause(true); else this.playPauseDrawable.showPlay(true);
        }
    }

    /**
     * If no expiry is stored, or it has passed, only the UI is reset. Otherwise a countdown for
     * the time left is started. Example: expiry 270000 ms after now gives a countdown that first
     * shows 04:30. It also shows the notification and writes service_stopped as false.
     */
    private void restoreSleepTimer() {
        Calendar now = Calendar.getInstance();
        Date dateExpires = sleepTimerScheduler.getExpiryDate();
        if (dateExpires == null || dateExpires.getTime() <= now.getTimeInMillis()) {
            resetSleepTimerUi();
            return;
        }
        if (sleepCountDownTimer != null) {
            sleepCountDownTimer.cancel();
        }
        sleepCountDownTimer = new SleepCountDownTimer(dateExpires.getTime() - now.getTimeInMillis()).start();

        sleepTimerStore.showNotification(dateExpires);

        getApplicationContext().getSharedPreferences("SleepTimerPrefs", Context.MODE_MULTI_PROCESS).edit()
                .putBoolean("service_stopped", false)
                .commit();

    }

    /**
     * Does nothing with no player or a false getPlayWhenReady(). Otherwise it also clears everything
     * queued on controlHandler.
     */
    private void pausePlayback() {
        // The guard means a paused or missing player leaves controlHandler's queue as it is.
        if (playerManager.getPlayer() != null && playerManager.getPlayer().getPlayWhenReady()) {
            Log.e("gettime","2   "+playerManager.getPlayer().getCurrentPosition());
            playerManager.getPlayer().setPlayWhenReady(false);
            if (controlHandler != null) {
                controlHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Cycles 1, 2, 3, 4, then back to 0. Modes 0 and 1 both show the fit icon. The int goes
     * straight to PlayerView.setResizeMode.
     */
    private void onResizeClick(View v){
        this.resetInteractionTimer();
        ++this.resizeMode;
        if(this.resizeMode > 4) this.resizeMode = 0;
        resizeButton.setImageResource(R.drawable.ic_fit);
        if(this.resizeMode == 1){
            resizeButton.setImageResource(R.drawable.ic_fit);
        }else if(this.resizeMode == 2 ){
            resizeButton.setImageResource(R.drawable.ic_fill);

        }else if(this.resizeMode == 3){
            resizeButton.setImageResource(R.drawable.ic_100);

        }else if(this.resizeMode == 4){
            resizeButton.setImageResource(R.drawable.ic_stretch);


        }
        playerView.setResizeMode(this.resizeMode);
    }

    /**
     * Removes every callback and message queued on tapHandler; a null handler is skipped.
     */
    private void cancelHandlerCallbacks(){
        if(tapHandler != null){
            tapHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a folder named after the app under external
     * storage, creating the folder if needed. The name comes from the time in yyyyMMdd_HHmmss
     * form, so two captures in the same second share a name and the later one overwrites the
     * first.
     */
    private void saveScreenshot(Bitmap finalBitmap) {
        {

            Log.v("TAG", "saveImageInCache is called");
            File myDir = null;
            File root = Environment.getExternalStorageDirectory();

            myDir = new File(root.getAbsolutePath() + "/" + getResources().getString(R.string.app_name));

            myDir.mkdirs();
            SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss");

            String formattedDate = s.format(new Date());
            String fname = formattedDate + ".jpg";

            File file = new File(myDir, fname);
            file.renameTo(file);

            Log.d("cache uri=", "file://" + root.getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + fname);
            MediaScannerConnection.scanFile(PlayVideoActivity.this,
                    new String[]{root.getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + fname}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
            // try-with-resources closes the stream even if compress throws; a failure is only
            // logged and the preview dialog still appears.
            try (FileOutputStream out = new FileOutputStream(file)) {
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();

            } catch (Exception e) {

                Log.e("tag", "saveImage: not comparesh");
                e.printStackTrace();
            }

        }
    }
    /**
     * Flips the stored night-mode flag, then draws the icon and overlay from the new value, so the
     * screen always matches what is saved.
     */
    private void toggleNightMode(){
        if(AppSettings.getInstance(this).isNightModeOff()){
            nightOverlay.setVisibility(View.VISIBLE);
        }else{
            nightOverlay.setVisibility(View.GONE);
        }
        AppSettings.getInstance(this).setNightModeOff(!AppSettings.getInstance(this).isNightModeOff());
        if(AppSettings.getInstance(this).isNightModeOff()){
            nightModeButton.setImageResource(R.drawable.ic_night_mode);
            nightOverlay.setVisibility(View.GONE);
        }else{
            nightModeButton.setImageResource(R.drawable.ic_night_mode_selected);
            nightOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Seeks back 10000 ms, stopping at the start. Example: at 4000 ms it seeks to 0, at 25000 ms
     * to 15000.
     */
    private void skipBack10s(View v){
        long currentPos = (playerManager.getPlayer().getCurrentPosition());
        long newPos = currentPos - 10000;
        if(newPos < 0){
            newPos = 0;
        }
        playerManager.getPlayer().seekTo(newPos);
    }

    /**
     * Landscape, portrait and sensor values each get their own icon and label; any other value
     * keeps the current icon. The value is saved to AppSettings even when the button is not bound
     * yet.
     */
    private void updateRotationIcon(int orientation){
        if (this.rotationButton != null) {
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                this.rotationButton.setImageResource(R.drawable.ic_landscape);
                rotateText.setText("Landscape Lock");
            }else if(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT){
                this.rotationButton.setImageResource(R.drawable.ic_portrait);
                rotateText.setText("Portrait Lock");
            }else if(orientation == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR){
                this.rotationButton.setImageResource(R.drawable.ic_auto_rotate);
                rotateText.setText("Auto Rotate");

            }
        }
        AppSettings.getInstance(this).setOrientation(orientation);
    }

    /**
     * Seeks forward only while position + 10000 stays under the duration, with no clamp to the
     * end. Example: 60000 ms duration at 52000 ms stays put.
     */
    private void skipForward10s(View v){
        long currentPos = (playerManager.getPlayer().getCurrentPosition());
        long newPos = 0;
        if((currentPos + 10000) < playerManager.getPlayer().getDuration()){
            newPos = (currentPos + 10000);
            this.playerManager.getPlayer().seekTo(newPos);
        }
    }

    private void onNextClick(View v){
        this.playerManager.playNext();
    }

    private void onPrevClick(View v){
        this.playerManager.playPrevious();
    }

    /**
     * Hides the control view, shows the unlock button, and pins the current orientation with its
     * sensor variant so the device can still flip 180° but not rotate.
     */
    private void onLockClick(View v){
        if(this.allControlContainer == null || this.enableAllControlButton == null) return;
        this.controlsLocked = true;
        if (this.playerControlView != null) {
            this.playerControlView.hide();
        }

        this.enableAllControlButton.setVisibility(View.VISIBLE);
        int orientationType = this.getOrientation();
        if(orientationType == Configuration.ORIENTATION_LANDSCAPE){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else if(orientationType == Configuration.ORIENTATION_PORTRAIT){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        this.updateRotationIcon(this.getRequestedOrientation());
    }

    // repeat modes: 0 = off, 1 = one, 2 = all
    private void onRepeatClick(View v){
        // Cycle: shuffle on → shuffle off with repeat all (2) → repeat one (1) → off (0) → shuffle
        // on. Shuffle is turned on without changing the repeat mode, which is then 0.
        if(playerManager.getPlayer().getShuffleModeEnabled()){
            playerManager.getPlayer().setShuffleModeEnabled(false);
            playerManager.getPlayer().setRepeatMode(2);
            repeatModeButton.setIcon(net.steamcrafted.materialiconlib.MaterialDrawableBuilder.IconValue.REPEAT);
        }else{
            if(playerManager.getPlayer().getRepeatMode() == 2){
                playerManager.getPlayer().setRepeatMode(1);
                repeatModeButton.setIcon(net.steamcrafted.materialiconlib.MaterialDrawableBuilder.IconValue.REPEAT_ONCE);
            }else if (playerManager.getPlayer().getRepeatMode() == 1){
                playerManager.getPlayer().setRepeatMode(0);
                repeatModeButton.setIcon(net.steamcrafted.materialiconlib.MaterialDrawableBuilder.IconValue.REPEAT_OFF);
            }else{
                playerManager.getPlayer().setShuffleModeEnabled(true);
                repeatModeButton.setIcon(net.steamcrafted.materialiconlib.MaterialDrawableBuilder.IconValue.SHUFFLE);
            }
        }
    }

    /**
     * Tapping the area around the controls shows them, or only the unlock button while locked.
     */
    private void onRootClick(View v){
        showControls();
    }

    private void onCloseListClick(View v){
        if(playlistExpandable != null){
            playlistExpandable.toggle();
        }
    }

    private void onRepeatImageClick(View v){
        this.toggleRepeatMode();
    }

    /**
     * Uses the old setting to enable or disable background play on playerManager, then flips the
     * stored flag and draws the icon from it.
     */
    private void onBgAudioClick(View v){
        if (AppSettings.getInstance(this).isBackgroundPlay()) {
            playerManager.disableBackgroundPlay();
        } else {
            playerManager.enableBackgroundPlay();
        }
        AppSettings.getInstance(this).setBackgroundPlay(!AppSettings.getInstance(this).isBackgroundPlay());
        if(AppSettings.getInstance(this).isBackgroundPlay()){
            bgAudioButton.setImageResource(R.drawable.ic_background_play_selected);
        }else{
            bgAudioButton.setImageResource(R.drawable.ic_background_play);
        }
    }

    /**
     * Cycle: portrait → sensor landscape → full sensor → sensor portrait. Any other requested
     * value is left unchanged, and only the icon is refreshed.
     */
    private void onRotationClick(View v){
        int orientationType = this.getRequestedOrientation();
        if(orientationType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientationType == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else if (orientationType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientationType == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }else if(orientationType == ActivityInfo.SCREEN_ORIENTATION_SENSOR || orientationType == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        this.updateRotationIcon(this.getRequestedOrientation());
    }

    /**
     * Brightness and volume regions share space, so opening one closes the other.
     */
    private void onBrightnessClick(View v){
        if(brightnessRegion != null){
            brightnessRegion.setVisibility(View.VISIBLE);
        }
        if(volumeRegion != null){
            volumeRegion.setVisibility(View.GONE);
        }
        this.resetInteractionTimer();
    }

    /**
     * Converts percent to the 0–1 window scale and clamps low values to 5, so the screen never
     * goes fully dark. Example: 50 gives 0.5, 2 gives 0.05.
     */
    private void setScreenBrightness(int progress){
        if(progress <= 5){
            progress = 5;
        }
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        float curBrightnessPer = (float)progress / 100;
        layoutParams.screenBrightness = curBrightnessPer;
        this.getWindow().setAttributes(layoutParams);
    }
    /**
     * Fills a dialog with the video's name, path, format and size. The path field is selected so
     * that a long path can scroll.
     */
    private void showVideoInfo(VideoItem v) {

        AlertDialog.Builder b = new AlertDialog.Builder(this);

        View view = this.getLayoutInflater().inflate(R.layout.content_video_info, null);
        TextView title = (TextView) view.findViewById(R.id.txtVideoTitle);
        title.setText(v.getName());

        TextView location = (TextView) view.findViewById(R.id.txtLocation_value);
        location.setText(v.getPath());
        location.setSelected(true);

        TextView format = (TextView) view.findViewById(R.id.txtFormat_value);
        format.setText(MediaUtils.getFormat(v.getPath()));

        TextView size = (TextView) view.findViewById(R.id.txtFileSize_value);
        size.setText(v.getSize());

        b.setView(view);



        AlertDialog dialog = b.create();
        dialog.show();
    }
    private void onVolumeClick(View v){
        if(volumeRegion != null){
            volumeRegion.setVisibility(View.VISIBLE);
        }
        if(brightnessRegion != null){
            brightnessRegion.setVisibility(View.GONE);
        }
        this.resetInteractionTimer();
    }

    private void resetInteractionTimer(){
        this.lastInteractionTime = System.currentTimeMillis();
    }


    /**
     * The margin is screen density cast to int, then multiplied. Example: density 2.75 becomes 2,
     * so 20 px in portrait and 100 px in landscape. Portrait also hides the 10 s skip buttons, and
     * landscape shows them.
     */
    private void adjustLayoutForOrientation(int orientationType){
        if(orientationType == Configuration.ORIENTATION_PORTRAIT){
            if(skipPrev10sLayout !=null){
                skipPrev10sLayout.setVisibility(View.GONE);
            }
            if(skipNext10sLayout != null){
                skipNext10sLayout.setVisibility(View.GONE);
            }
            if (toolbar != null) {
                ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).setMarginEnd((int) this.getScreenDensity() * 10);
            }
            if (expandControlButton != null) {
                ((ViewGroup.MarginLayoutParams) expandControlButton.getLayoutParams()).setMarginEnd((int) this.getScreenDensity() * 10);
            }
        }else if(orientationType == Configuration.ORIENTATION_LANDSCAPE){
            if (toolbar != null) {
                ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).setMarginEnd((int) this.getScreenDensity() * 50);
            }
            if (expandControlButton != null) {
                ((ViewGroup.MarginLayoutParams) expandControlButton.getLayoutParams()).setMarginEnd((int) this.getScreenDensity() * 50);
            }
            if(skipPrev10sLayout !=null){
                skipPrev10sLayout.setVisibility(View.VISIBLE);
            }
            if(skipNext10sLayout != null){
                skipNext10sLayout.setVisibility(View.VISIBLE);
            }
        }
    }




    /**
     * Opens the popup player at once when overlays are allowed, otherwise asks for the permission.
     */
    private void onPopupClick(View v){
        checkOverlayPermission(this, true);
    }

    /**
     * Returns the system setting, usually 0–255, or 70 when the setting cannot be found.
     */
    private int getSystemBrightness(){
        int currentBrightness = 70;
        try{
            currentBrightness = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        }catch (Settings.SettingNotFoundException e){
            e.printStackTrace();
        }
        return currentBrightness;
    }

    private void onExpandClick(View v){
        this.resetInteractionTimer();
        if(this.expandableLayout != null){
            this.expandableLayout.toggle();
        }
    }

    /**
     * Does the work of onCreate and calls super.onCreate itself, so it must run once, only from
     * onCreate. The order matters: the content view comes first, then bindViews before
     * setupControls, then the screen size before any touch. The sleep-timer helpers are stored
     * after setupControls, which does not use them.
     */
    public void initialize(Bundle savedInstanceState, SleepTimerScheduler scheduler, SharedPreferences prefs,
                           CountdownNotifier sleepTimerStore,
                           PausedMusicNotifier sleepTimerHelper) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        this.setContentView(R.layout.activity_play_video);
        showInterstitialAd(this);
        resizeMode = 0;

        this.getDisplaySize();
        this.toolbar = (Toolbar)findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        this.bindViews();
        this.setupControls();
        initScreenSize();
        this.sleepTimerScheduler = scheduler;
        this.prefs = prefs;
        this.sleepTimerStore = sleepTimerStore;
        this.sleepTimerHelper = sleepTimerHelper;
        timeRemainingView = (TextView) findViewById(R.id.time_remaining_view);
        sleepTimerButton = (ImageView) findViewById(R.id.btn_sleeptimer);
        sleepTimerMode =
                PreferenceManager.getDefaultSharedPreferences(PlayVideoActivity.this).getInt("SLEEPTIMER", 0);


        // Mode 0, written by startTimer, shows the remaining-time view with the selected timer
        // icon.
        if (sleepTimerMode == 0) {
            timeRemainingView.setVisibility(View.VISIBLE);
            sleepTimerButton.setImageResource(R.drawable.ic_timer_selected);

        } else {
            timeRemainingView.setVisibility(View.GONE);
            sleepTimerButton.setImageResource(R.drawable.ic_timer);

        }

        savedPlaySpeed =
                PreferenceManager.getDefaultSharedPreferences(PlayVideoActivity.this).getInt("PLAYSPEED", 0);

    }

    /**
     * Hides the countdown and shows the idle timer icon. The countdown's onFinish uses it, as does
     * restoreSleepTimer when no timer is active.
     */
    public void resetSleepTimerUi() {
        timeRemainingView.setVisibility(View.GONE);
        sleepTimerButton.setImageResource(R.drawable.ic_timer);
    }
    /**
     * First nudges the stream one step toward the target without showing UI, then sets the exact
     * level. Errors from either call are ignored, so a refused change leaves the volume as it was.
     */
    public void setVolumeLevel(int volumeLevel){
        AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        int vol = this.getCurrentVolume();
        if (am != null) {
            int direction = volumeLevel >= vol ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;

            try {
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0);
            }
            catch (Throwable ignored) {
            }
        }

        if (am != null) {
            try {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
            }
            catch (Throwable ignored) {
            }
        }

    }


    /**
     * Builds a new non-cancellable dialog each time. The bar starts at the saved minutes, and its
     * max comes from max_minutes, which onCreate seeds as 60 (360 if the key is missing). The
     * start button schedules the timer, and the cancel button clears the schedule, notification
     * and countdown.
     */
    public void showSleepTimerDialog() {
        final Dialog dialog = new Dialog(PlayVideoActivity.this, R.style.CustomDialog1);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sleeptimer);
        dialog.setCancelable(false);

        sleepSeekBar = (CircularSeekBar) dialog.findViewById(R.id.circularSeekBar1);
        startTimerButton = (TextView) dialog.findViewById(R.id.start_timer_button);

        // The progress is set before the change listener is attached, so a saved value of 0 is not
        // raised to 1 here; startTimer rejects 0 instead.
        sleepSeekBar.setProgress(prefs.getInt(minutesKey, 0));
        sleepSeekBar.setSubText(sleepSeekBar.getProgress() > 1 ? "minutes" : "minute");

        sleepSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
                //Can't choose 0
                if (progress < 1) {
                    // Pushes 0 back to 1 and returns; the next change event then updates the label
                    // and expiry text.
                    seekBar.setProgress(1);
                    return;
                }
                String sub = progress > 1 ? "minutes" : "minute";
                DateFormat dateFormat = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
                Calendar now = Calendar.getInstance();
                // Shows the clock time progress minutes from now in the device's time format.
                // Example: progress 45 shows the time 45 minutes later after "Be paused at".
                now.add(Calendar.HOUR, 0);
                now.add(Calendar.MINUTE, progress);
                String fromdate = dateFormat.format(now.getTime());
                TextView tv = (TextView) dialog.findViewById(R.id.tvExpiredTime);
                tv.setText("Be paused at " + fromdate);
                seekBar.setSubText(sub);
            }
        });

        sleepSeekBar.setMax(getApplicationContext().getSharedPreferences("SleepTimerPrefs", Context.MODE_MULTI_PROCESS)
                .getInt("max_minutes", 6 * 60));
        // restoreSleepTimer runs after startTimer so the countdown starts from the expiry the
        // scheduler just stored.
        startTimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTimer(view);
                dialog.dismiss();
                restoreSleepTimer();

            }
        });
        cancelTimerButton = (TextView) dialog.findViewById(R.id.cancel_timer_button);
        timerCancelView = (TextView) dialog.findViewById(R.id.timercancel);
        timerCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Clears the schedule, the notification and the countdown, and writes service_stopped as
        // true in the shared sleep-timer preferences.
        cancelTimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                timeRemainingView.setVisibility(View.GONE);
                sleepTimerButton.setImageResource(R.drawable.ic_timer);
                sleepTimerScheduler.cancel();
                sleepTimerStore.cancelNotification();
                if (sleepCountDownTimer != null) {
                    sleepCountDownTimer.cancel();
                }
                getApplicationContext().getSharedPreferences("SleepTimerPrefs", Context.MODE_MULTI_PROCESS)
                        .edit()
                        .putBoolean("service_stopped", true)
                        .commit();

                Toast.makeText(PlayVideoActivity.this, R.string.timer_cancelled, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });


        dialog.show();
    }
    @Override
    public boolean onSupportNavigateUp() {
        super.onBackPressed();
        return true;
    }


    /**
     * On API 22 and older, overlay permission is granted at install, so the popup opens at once.
     * Newer versions need canDrawOverlays or a trip to the settings screen. askIfNecessary false
     * stops that screen from opening again in a loop.
     */
    @SuppressLint("NewApi")
    public void checkOverlayPermission(Context context, boolean askIfNecessary) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            openPopupAndFinish();
            return;
        }
        if (Settings.canDrawOverlays(context)) {
            openPopupAndFinish();
            return;
        }
        if (askIfNecessary) {
            final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            startActivityForResult(intent, overlayRequest);
        }
    }
    /**
     * finishingFlag must be set before finish, because onStop reads it to skip pausing, which lets
     * playback go on in the popup.
     */
    public void openPopupAndFinish() {

        AppData.getInstance().videoService.openPopup(playerManager.currentSource, true);

        finishingFlag = true;
        finish();
    }
    /**
     * Sets playWhenReady only when it is false, so calling it while already playing does nothing.
     */
    public void resumePlayback() {
        if (playerManager.getPlayer() != null && !playerManager.getPlayer().getPlayWhenReady()) {
            playerManager.getPlayer().setPlayWhenReady(true);
        }
    }
    @Override
    public void onStartPreview(PreviewView previewView,
                               int progress) {

    }

    @Override
    public void onStopPreview(PreviewView previewView,
                               int progress) {

    }

    /**
     * Checks the overlay permission again after the settings screen returns, without asking a
     * second time.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (overlayRequest == requestCode) {
            checkOverlayPermission(this, false);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Re-applies toolbar margins and skip-button visibility for the new orientation; the views are
     * not inflated again here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientationType = newConfig.orientation;
        this.adjustLayoutForOrientation(orientationType);
    }

    /**
     * initialize runs first. The defaults in SleepTimerPrefs are written with commit only when
     * absent, so values stored earlier are kept.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        this.initialize(savedInstanceState,
                SleepTimerScheduler.getInstance(this),
                PreferenceManager.getDefaultSharedPreferences(this),
                CountdownNotifier.getInstance(this),
                PausedMusicNotifier.getInstance(this));
        SharedPreferences sharedPrefs =
                this.getApplicationContext().getSharedPreferences("SleepTimerPrefs", Context.MODE_MULTI_PROCESS);
        if (!sharedPrefs.contains("playback_pause")) {
            sharedPrefs.edit().putBoolean("playback_pause", true).commit();
        }
        if (!sharedPrefs.contains("max_minutes")) {
            sharedPrefs.edit().putInt("max_minutes", 60).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.getMenuInflater().inflate(R.menu.more_option, menu);
        return true;
    }
    /**
     * adHandler is always set, because showInterstitialAd runs from initialize. Removing
     * adRunnable stops the dialog and ad load if the activity is destroyed within the first
     * second; a dialog or ad started later is dismissed and destroyed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        adHandler.removeCallbacks(adRunnable);
        if (adLoadingDialog != null) {
            adLoadingDialog.dismiss();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
    /**
     * Toggles the playlist panel, shows video info or opens a share chooser; the last two need a
     * current video. It returns false in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_menu) {
            if (playlistExpandable != null) {
                playlistExpandable.toggle();
                hideSystemUi();
            }
        } else if (id == R.id.action_info) {
            VideoItem videoItem = playerManager.currentVideo;
            if(videoItem != null){
                showVideoInfo(videoItem);
            }
        } else if (id == R.id.action_share) {
            VideoItem videoItem = playerManager.currentVideo;
            if(videoItem != null){
                startActivity(Intent.createChooser(MediaUtils.createShareIntent(this, videoItem),
                        getString(R.string.action_share)));
            }
        }
        return false;
    }
    /**
     * Stops periodicUpdater so no ticks run while the activity is not in the foreground; onResume
     * posts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.clearPendingWork();
        if (allControlContainer != null) {
            allControlContainer.removeCallbacks(periodicUpdater);
        }
    }
    /**
     * Restarts the sleep countdown from the stored expiry, redraws the speed badge from
     * playbackSpeed, and posts the updater again.
     */
    @Override
    public void onResume() {
        super.onResume();
        restoreSleepTimer();

        if (savedPlaySpeed == 0 && playbackSpeed != 1) {
            speedButton.setImageResource(R.drawable.deselct);
            speedText.setVisibility(View.VISIBLE);
            speedText.setText(formatSpeed(playbackSpeed));
        } else {
            speedButton.setImageResource(R.drawable.ic_fast_forward);
            speedButton.setBackground(getResources().getDrawable(R.drawable.roundcontrolbg));
            speedText.setVisibility(View.GONE);
        }
        if (allControlContainer != null) {
            allControlContainer.postDelayed(periodicUpdater, 500);
        }
    }

    /**
     * Unless background play is on, a playing video is paused when the activity is no longer
     * visible. The flag is cleared afterwards, so only the stop right after openPopupAndFinish
     * skips the pause.
     */
    @Override
    public void onStop(){
        super.onStop();

        if(!AppSettings.getInstance(this).isBackgroundPlay()){
            if(!finishingFlag && playerManager.getPlayer() != null && playerManager.getPlayer().getPlayWhenReady()){
                playerManager.togglePlayPause();
            }
        }
        finishingFlag = false;
    }
    /**
     * Handles ACTION_DOWN, ACTION_MOVE and ACTION_UP and returns true for every event, so the
     * control view keeps getting the rest of the gesture.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        float curX = event.getX();
        float curY = event.getY();

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                this.touchDownTime = Calendar.getInstance().getTimeInMillis();
                touchDownX = event.getX();
                touchDownY = event.getY();
                touchLastX = curX;
                touchLastY = curY;


                this.volumeChanging = false;
                this.brightnessChanging = false;

                // left half of the screen controls brightness, right half controls volume
                if(event.getX() < this.screenWidth / 2 || event.getX() <= (this.screenWidth/2)){
                    this.brightnessGesture = true;
                    this.volumeGesture = false;
                }else{
                    this.brightnessGesture = false;
                    this.volumeGesture = true;
                }

                break;

            case MotionEvent.ACTION_MOVE:
                this.swipeDeltaX = (long) Math.ceil(event.getX() - touchDownX);
                this.swipeDeltaY = (long) Math.ceil(event.getY() - touchDownY);
                float distanceX = curX - touchLastX;
                float distanceY = curY - touchLastY;

                float absDistanceX = Math.abs(distanceX);
                float absDistanceY = Math.abs(distanceY);
                // The gesture is fixed only while neither slider is active and the finger is
                // within 80 px of the down point on both axes, with vertical movement larger.
                // Example: a first move of dx 10, dy 30 starts a drag, but a first move of dy 120
                // starts nothing.
                if (!this.volumeChanging && !this.brightnessChanging && absDistanceX <= 80f && absDistanceY <= 80f) {
                    if(Math.abs(this.swipeDeltaY) > Math.abs(this.swipeDeltaX) ){
                        if(this.brightnessGesture){
                            this.brightnessChanging = true;
                            float screenBrightness = this.getWindow().getAttributes().screenBrightness;
                            // A negative window brightness means the window follows the system
                            // setting, so the start value is read from that setting on its 0–255
                            // scale.
                            if(screenBrightness < 0){
                                try{
                                    this.startBrightness = (float)Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                                }catch (Settings.SettingNotFoundException e){
                                    e.printStackTrace();
                                }
                            }else{
                                this.startBrightness = screenBrightness * 255;
                            }
                        }else if(this.volumeGesture){
                            this.volumeChanging = true;
                            this.startVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        }
                    }
                }
                if(this.brightnessChanging){
                    distanceY = -distanceY;
                    // Upward movement is made positive. Example: screenHeight 2000 and a 200 px
                    // drag up give 255 × 200 × 3 / 2000 = 76. A start of 100 becomes 176, about
                    // 0.69 of full brightness.
                    int changedBrightness = (int)(255f * distanceY * 3f / this.screenHeight);
                    WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
                    // The window value is clamped to 0.01–1 so the screen never goes fully dark or
                    // past full brightness.
                    if((this.startBrightness + changedBrightness) / 255f >= 1f){
                        layoutParams.screenBrightness = 1f;
                    }else if((this.startBrightness + changedBrightness) / 255f <= 0f){
                        layoutParams.screenBrightness = 0.01f;
                    }else{
                        layoutParams.screenBrightness = (this.startBrightness + changedBrightness)/ 255f;
                    }
                    this.brightnessSliderContainer.setVisibility(View.VISIBLE);
                    this.brightnessCenterText.setVisibility(View.VISIBLE);
                    this.getWindow().setAttributes(layoutParams);
                    // Percent uses the same drag: 100 × 100 / 255 ≈ 39 plus 200 × 300 / 2000 = 30
                    // gives 69. It is clamped to 1–100 and written to both the overlay bar and the
                    // settings seek bar.
                    int curBrightnessPer = (int)((this.startBrightness * 100f) / 255f  + (distanceY * 3f *100f) / this.screenHeight);
                    if(curBrightnessPer > 100){
                        curBrightnessPer = 100;
                    }
                    else if(curBrightnessPer < 1){
                        curBrightnessPer = 1;
                    }
                    this.brightnessProgress.setProgress(curBrightnessPer);
                    this.brightnessSeekBar.setProgress(curBrightnessPer);
                    this.brightnessPercentText.setText(MessageFormat.format(" {0}", curBrightnessPer));
                }

                if(this.volumeChanging){
                    this.volumeCenterContainer.setVisibility(View.VISIBLE);
                    distanceY = -distanceY;
                    int maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Example: 15 steps, screenHeight 2000 and a 200 px drag up give 15 × 200 × 3
                    // / 2000 = 4.5, so 4. A start of 5 goes to 9.
                    int changedVolume = (int)((float)(maxVolume * distanceY * 3) / (float)this.screenHeight);
                    this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.startVolume + changedVolume, 0);
                    // The integer division comes first: 5 × 100 / 15 = 33, plus 30 gives 63
                    // percent, then it is clamped to 0–100. Below 1 the mute icon shows and the
                    // number is hidden.
                    int curVolumePer = (int)(this.startVolume * 100 / maxVolume + ((distanceY * 3f * (float) 100) / this.screenHeight));
                    this.volumeContainer.setVisibility(View.VISIBLE);
                    if(curVolumePer > 100){
                        curVolumePer = 100;
                    }else if(curVolumePer < 0){
                        curVolumePer = 0;
                    }
                    if(curVolumePer < 1){
                        this.volumeCenterIcon.setImageResource(R.drawable.ic_volume_mute);
                        this.volumeCenterText.setVisibility(View.GONE);
                    }else if (curVolumePer >= 1){
                        this.volumeCenterIcon.setImageResource(R.drawable.ic_volume);
                        this.volumeCenterText.setVisibility(View.VISIBLE);
                    }
                    // Passes the 0–100 percent value to the player's setVolume.
                    playerManager.getPlayer().setVolume( curVolumePer );
                    this.volumeCenterText.setText(MessageFormat.format(" {0}", curVolumePer));
                    this.volumeProgress.setProgress(curVolumePer);
                    // The seek bar is synced to the actual stream step count; being a code change,
                    // its listener skips setVolumeLevel.
                    this.volumeSeekBar.setProgress(this.getCurrentVolume());
                }
                break;

            // Hides all slider overlays. A mostly vertical release that lasted under 150 ms counts
            // as a tap. A mostly horizontal move over 160 px seeks 7 s. Example: down at x 600, up
            // at x 400 gives deltaX 200 and seeks back.
            case MotionEvent.ACTION_UP:
                this.touchEndX = event.getX();
                this.touchEndY = event.getY();
                float deltaX = this.touchDownX - this.touchEndX;
                float deltaY = this.touchDownY - this.touchEndY;
                long pressDuration = Calendar.getInstance().getTimeInMillis() - this.touchDownTime;
                this.volumeCenterContainer.setVisibility(View.GONE);
                this.brightnessCenterText.setVisibility(View.GONE);
                this.volumeContainer.setVisibility(View.GONE);
                this.brightnessSliderContainer.setVisibility(View.GONE);
                if(Math.abs(deltaX) <= Math.abs(deltaY)){
                    if(pressDuration < 150) {
                        long msSinceLastTap = SystemClock.elapsedRealtime() - lastSeekTapTime;
                        // A second quick tap within 2000 ms of the previous one clears every
                        // callback queued on tapHandler.
                        if (msSinceLastTap < 2000) {
                            cancelHandlerCallbacks();
                        }
                        lastSeekTapTime = SystemClock.elapsedRealtime();
                    }
                }else{
                    if(Math.abs(deltaX) > 160){
                        int swipeDirection = 0;
                        if(deltaX > 0){
                            swipeDirection = 1;
                        }else if(deltaX != 0){
                            swipeDirection = -1;
                        }

                        // deltaX above 160 means the finger moved left and seeks back; a move
                        // right seeks forward. 0 cannot occur here, because of the 160 px
                        // threshold.
                        if(swipeDirection >= 0){
                            if(swipeDirection > 0){
                                this.seekBack7s();
                            }else{
                                this.seekForward7s();
                            }
                        }else{
                            this.seekForward7s();
                        }
                    }
                }
                break;
        }
        return true;
    }


    /**
     * Writes SLEEPTIMER as 0 and clears any earlier schedule, notification and countdown before
     * checking the minutes. A 0 choice therefore still cancels the old timer and shows the toast.
     * Otherwise it saves the minutes, schedules zero hours plus that many minutes, and shows the
     * expiry notification.
     */
    public void startTimer(View v) {
        SharedPreferences.Editor prefsEditor =
                PreferenceManager.getDefaultSharedPreferences(PlayVideoActivity.this).edit();
        prefsEditor.putInt("SLEEPTIMER", 0);
        prefsEditor.apply();
        sleepTimerScheduler.cancel();
        sleepTimerStore.cancelNotification();
        if (sleepCountDownTimer != null) {
            sleepCountDownTimer.cancel();
        }

        timeRemainingView.setVisibility(View.VISIBLE);

        sleepTimerButton.setImageResource(R.drawable.ic_timer_selected);

        Log.d(logTag, "Sleep timer started by view " + v.getId());
        int minutes = sleepSeekBar.getProgress();

        if (minutes < 1) {
            Toast.makeText(this, "Please choose a value greater than zero", Toast.LENGTH_SHORT).show();
            return;
        }
        prefs.edit()
                .putInt(hoursKey, 0)
                .putInt(minutesKey, minutes)
                .commit();
        sleepTimerHelper.cancelNotification();
        sleepTimerScheduler.schedule(0, minutes);
        sleepTimerStore.showNotification(sleepTimerScheduler.getExpiryDate());
    }
    /**
     * Pauses first, so the saved frame matches the still image on screen. It takes the frame
     * nearest the player's current position in microseconds, plays a shutter sound that releases
     * itself when done, saves the JPEG and previews it. After 2 s it closes the dialog and resumes
     * playback, even if the video was paused before the capture.
     */
    public void takeScreenshot(long timeUs){
        pausePlayback();

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        mmr.setDataSource(playerManager.getCurrentPath());
        screenshotBitmap = mmr.getFrameAtTime(TimeUnit.MILLISECONDS.toMicros(playerManager.getPlayer().getCurrentPosition()), MediaMetadataRetriever.OPTION_CLOSEST);
        try { mmr.release(); } catch (IOException ignored) { }

        MediaPlayer mp;
        mp = MediaPlayer.create(this, R.raw.ss_sound);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
        saveScreenshot(screenshotBitmap);




        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        final LayoutInflater inflater = getLayoutInflater();

        View convertView = (View) inflater.inflate(R.layout.screen_shot, null);
        builder.setView(convertView);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
        LinearLayout l = (LinearLayout) convertView.findViewById(R.id.LI_SS);
        ImageView dl = (ImageView) convertView.findViewById(R.id.di_ss);
        dl.setImageBitmap(screenshotBitmap);
        Log.e("WIDTH" + l.getLayoutParams().width + "Hight:" + l.getLayoutParams().height, "KD");
        // The dialog window takes the width and height set on the LI_SS root in the layout, so
        // those layout params decide the preview size.
        dialog.getWindow().setLayout(l.getLayoutParams().width, l.getLayoutParams().height);


        new Handler().postDelayed(new Runnable() {
            public void run() {
                dialog.dismiss();
                resumePlayback();

            }
        }, 2000);


    }
    @Override
    public void onPreview(PreviewView previewView,
                                int progress,
                                boolean fromUser) {

    }
    /**
     * Ticks once per second with the time left. onFinish only resets the UI; the pause itself is
     * scheduled through SleepTimerScheduler.
     */
    private class SleepCountDownTimer extends CountDownTimer {

        public SleepCountDownTimer(long millisInFuture) {
            super(millisInFuture, 1000);
        }

        @Override
        public void onFinish() {
            resetSleepTimerUi();

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // formatElapsedTime takes whole seconds. Example: 3725000 ms becomes 3725 s and shows
            // as 1:02:05; 270000 ms shows as 04:30.
            timeRemainingView.setText(DateUtils.formatElapsedTime(millisUntilFinished / 1000));
        }
    }
    /**
     * Always prints two decimals with a dot by using the US locale. Example: 1.5 gives "1.50x" and
     * 0.25 gives "0.25x".
     */
    public String formatSpeed(float speed) {
        return String.format(Locale.US, "%.2fx", speed);
    }
}
