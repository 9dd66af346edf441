/*
 * Drives a video detail screen: it fetches detail data for the id in the launching intent, shows
 * it in a two-column list under a player, and controls playback through a player view whose
 * prepared, error, completion and info callbacks come back to this activity. One main-thread
 * Handler runs a 500 ms progress loop and a 5 second controller-hide timer. onPause clears both
 * and saves the playback position, and onResume seeks back to it and restarts the loop. The
 * full-screen button, the back key and configuration changes all resize the player through
 * setFullScreen. Detail, share and like requests go through Rx chains on shared HttpSchedulers,
 * with subscriber objects that are given this activity.
 */
package com.galledor.crazy.panda.videodetail.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.share.ShareDialog;
import com.galledor.crazy.panda.share.ShareInfo;
import com.galledor.crazy.panda.share.ShareInfoService;
import com.galledor.crazy.panda.like.VideoLikeService;
import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.common.rx.HttpSchedulers;
import com.galledor.crazy.panda.player.GalledorPlayerView;
import com.galledor.crazy.panda.player.media.VideoPlayer;
import com.galledor.crazy.panda.player.media.VideoPlayer.OnPreparedListener;
import com.galledor.crazy.panda.player.media.VideoPlayer.OnErrorListener;
import com.galledor.crazy.panda.player.media.VideoPlayer.OnCompletionListener;
import com.galledor.crazy.panda.player.media.VideoPlayer.OnInfoListener;
import com.galledor.crazy.panda.util.LogUtils;
import com.galledor.crazy.panda.videodetail.adapter.VideoDetailAdapter;
import com.galledor.crazy.panda.videodetail.bean.VideoDetailInfo;
import com.galledor.crazy.panda.videodetail.api.VideoDetailApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * 视频详情，播放界面
 */
public class VideoDetailActivity extends BaseActivity implements View.OnClickListener, OnPreparedListener, OnErrorListener, OnCompletionListener, OnInfoListener {

    private static final String TAG = "VideoDetailActivity";
    /**
     * Bundle key under which onSaveInstanceState stores the playback position in milliseconds.
     */
    private static final String KEY_PLAYING_TIME = "key_playing_time";

    /**
     * Set when playback completes; the next play-button tap then calls playVideo to load the path
     * again instead of resuming, and clears the flag.
     */
    private boolean replayPending;

    private OrientationEventListener orientationListener;

    /**
     * True between MEDIA_INFO_BUFFERING_START and BUFFERING_END; while it is set, progressUpdater
     * returns without rescheduling, so the progress loop stops until buffering ends.
     */
    public boolean buffering = false;
    /**
     * Set by onError and cleared by playVideo; it stops repeated error handling and makes
     * onCompletion do nothing after a failure.
     */
    public boolean hasError = false;

    @BindView(R.id.iv_video_detail_back)
    ImageView mBackIV;
    @BindView(R.id.tv_video_detail_back)
    TextView mBackTV;

    @BindView(R.id.iv_video_detail_bg)
    ImageView mBackgroundIV;
    @BindView(R.id.pv_video_detail_videoview)
    public GalledorPlayerView mPlayerView;
    @BindView(R.id.iv_video_detail_cover)
    ImageView mPlayerCoverIV;
    @BindView(R.id.ll_video_detail_loading)
    LinearLayout mLoadingLL;
    @BindView(R.id.rl_video_detail_player)
    RelativeLayout mPlayerRL;
    @BindView(R.id.iv_video_detail_play_button)
    ImageView mPlayButton;
    @BindView(R.id.sb_video_detail_player_seekbar)
    SeekBar mSeekBar;
    @BindView(R.id.tv_video_detail_play_time)
    TextView mPlayTimeTV;
    @BindView(R.id.iv_video_detail_play_fullscreen)
    ImageView mFullScreenIV;
    @BindView(R.id.rl_video_detail_player_controller)
    RelativeLayout mPlayerControllerRL;
    @BindView(R.id.tv_network_error)
    TextView mTvNetworkError;
    @BindView(R.id.rv_video_detail_content)
    RecyclerView mVideoDetailRV;

    @BindView(R.id.progressbar_blank_page)
    ProgressBar mBlankPageProgressbar;

    @BindView(R.id.tv_blank_page)
    TextView mBlankPageTV;

    @BindView(R.id.ll_blank_page)
    LinearLayout mBlankPageLL;

    /**
     * Main-thread handler shared by progressUpdater and hideControllerTask; onDestroy clears its
     * queue and sets it to null, which is why the callbacks check it for null.
     */
    Handler handler = new Handler();

    boolean fullScreen = false;
    boolean backPressed = false;
    boolean portraitEnabled = true;
    boolean landscapeRestored = true;

    /**
     * Length in milliseconds, read in onPrepared; the seek bar maps its 0..100 percent range onto
     * this value.
     */
    int duration;
    /**
     * Position in milliseconds saved in onPause; onResume and onPrepared seek to it, and
     * onPrepared resets it to 0 once applied.
     */
    int playbackPosition;

    String videoTag;
    String videoId;

    VideoDetailInfo videoDetail;
    VideoDetailAdapter detailAdapter;

    /**
     * Duration already formatted as mm:ss, cached so every time label can append it without
     * formatting it again.
     */
    String durationText;
    String videoPath;

    AlertDialog dialog;

    /**
     * Last orientation applied by onConfigurationChanged, starting at portrait; hideController
     * reads it to also hide the back controls in landscape.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;


    /**
     * Handles user drags on the seek bar; every callback is ignored unless the player is playing,
     * so dragging while paused only moves the thumb.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        // Thumb percent when a drag started, used to snap back after an out-of-range release; it
        // stays -1 until a drag begins during playback.
        private int lastProgress = -1;

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (!mPlayerView.isPlaying()) {
                return;
            }
            lastProgress = seekBar.getProgress();
            // Cancels both timers so the controller stays up and the progress loop doesn't move
            // the thumb under the user's finger.
            handler.removeCallbacks(hideControllerTask);
            handler.removeCallbacks(progressUpdater);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!mPlayerView.isPlaying()) {
                return;
            }
            if (fromUser) {
                showController();
            }
            // Shows the time under the thumb: progress 25 with a duration of 120000 gives 30000
            // ms, shown as 00:30 followed by the total. The long cast keeps progress times
            // duration from overflowing int.
            mPlayTimeTV.setText(formatTime((long) progress * duration / 100) + "/" + durationText);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            if (!mPlayerView.isPlaying()) {
                return;
            }
            int position = seekBar.getProgress();
            // A release at zero seeks to the start and restarts the progress updater, without
            // rescheduling the hide timer.
            if (position == 0) {
                mPlayerView.seekTo(0);
                handler.post(progressUpdater);
                return;
            }
            // The seek bar works in percent (0..100); a release at or past 100 snaps the thumb
            // back to where the drag began.
            if (position >= 100) {
                seekBar.setProgress(lastProgress);
                handler.post(progressUpdater);
                return;
            }
            // Converts percent to milliseconds, e.g. 40 of 90000 seeks to 36000, then restarts the
            // progress loop and a fresh 5 second hide timer.
            mPlayerView.seekTo((int) ((long) position * duration / 100));
            showController();
            handler.post(progressUpdater);
            handler.removeCallbacks(hideControllerTask);
            handler.postDelayed(hideControllerTask, 5000);
        }
    };



    /**
     * Moves the seek bar to the playback percent every 500 ms while not buffering; e.g. 30000 of
     * 120000 ms gives 25, capped at 100. Calling removeCallbacks before reposting keeps only one
     * pending copy even when it is posted from several places.
     */
    final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // The handler is null after onDestroy, so a late run exits here.
            if (handler == null) {
                return;
            }
            if (mPlayerView != null && !buffering) {
                long currentPosition = mPlayerView.getCurrentPosition();
                long duration = mPlayerView.getDuration();
                mSeekBar.setProgress(Math.min((int) (currentPosition * 100 / duration), 100));
                int progress = (int) (mPlayerView.getCachePercentage() * 100);
                mSeekBar.setSecondaryProgress((int) (progress * 0.01 * duration));
                handler.removeCallbacks(this);
                handler.postDelayed(this, 500);
            }
        }
    };

    final Runnable hideControllerTask = new Runnable() {
        @Override
        public void run() {
            hideController();
        }
    };


    /**
     * Returns after a short toast when no path is set. Otherwise it shows the loading view, clears
     * the error flag, switches the button to the pause icon and starts the player on the path.
     */
    final void playVideo() {
        if (TextUtils.isEmpty(videoPath)) {
            Toast.makeText(VideoDetailActivity.this, getString(R.string.str_video_null), Toast.LENGTH_SHORT).show();
            return;
        }

        showLoadingView();
        hasError = false;
        mPlayButton.setImageResource(R.mipmap.ic_player_pause);
        mPlayerView.setVisibility(View.VISIBLE);
        mPlayerView.setVideoPath(videoPath);
        mPlayerView.start();
        // Shows the controller and arms the 5 second hide timer if the controller is hidden; if it
        // is already visible, this hides it.
        toggleController();

    }


    /**
     * Reuses the AlertDialog built in initViews, so it must not be called before initViews or
     * after onDestroy has released the dialog. Cancel finishes the activity; continue calls
     * playVideo.
     */
    void showConfirmDialog(String content) {

        dialog.setTitle(getString(R.string.dialog_tip));
        dialog.setMessage(content);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(com.rd.xpkuisdk.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.continue_watch),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        playVideo();
                        dialog.dismiss();

                    }
                });
        dialog.show();
        // The back key can dismiss the dialog, but a touch outside cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }


    /**
     * Reuses this instance for a new video: the same reset, view setup, orientation listener and
     * detail load as onCreate, with the id taken from the new intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        resetState();
        videoId = intent.getStringExtra("key_video_detail_id");
        initViews();
        initOrientationListener();
        loadVideoDetail(this.videoId);
    }

    private void initOrientationListener() {
        orientationListener = new ActivityOrientationListener(this, this);
    }

    /**
     * Shows a loading indicator, asks for share info for the current video after a one second
     * delay, and hands the result to ShareInfoSubscriber on the shared schedulers.
     */
    public void requestShareInfo() {
        showLoading(getString(R.string.request_share_url), true, false);
        new ShareInfoService(this).getShareInfo(videoId)
                .delay(1, TimeUnit.SECONDS)
                .compose(HttpSchedulers.<ShareInfo>NormalHttpRequestSchedulers())
                .subscribe(new ShareInfoSubscriber(this)
                );
    }

    void showShareDialog(ShareInfo info) {
        // Appends " | " and the app name to the title before the dialog shows it.
        info.setTitle(info.getTitle() + " | " + getString(R.string.app_name));
        new ShareDialog(this, info).show();

    }

    /**
     * Returns playback and screen flags to their first-open defaults; clearing videoDetail makes
     * loadVideoDetail show the blank-page spinner.
     */
    private void resetState() {
        buffering = false;
        hasError = false;

        duration = 0;
        playbackPosition = 0;
        replayPending = false;
        fullScreen = false;
        backPressed = false;
        portraitEnabled = true;
        landscapeRestored = true;

        videoDetail = null;
    }

    /**
     * Builds the list, wires every click, touch, player and seek-bar listener to this activity,
     * sizes the player and creates the reusable dialog; calling it again replaces the adapter and
     * the dialog.
     */
    private void initViews() {
        detailAdapter = new VideoDetailAdapter(this);
        mVideoDetailRV.setAdapter(detailAdapter);

        mBackgroundIV.setAlpha(0.5f);
        mVideoDetailRV.setHasFixedSize(true);

        GridLayoutManager manager = new GridLayoutManager(this, 2);
        mVideoDetailRV.setLayoutManager(manager);
        // HeaderSpanSizeLookup decides for each item how many of the two columns it spans.
        manager.setSpanSizeLookup(new HeaderSpanSizeLookup(this));


        mTvNetworkError.setOnClickListener(this);
        mBackIV.setOnClickListener(this);
        mVideoDetailRV.setOnClickListener(this);
        mPlayerView.setOnPreparedListener(this);
        mPlayerView.setOnErrorListener(this);
        mPlayerView.setOnCompletionListener(this);
        mPlayerView.setOnInfoListener(this);
        mPlayerView.setOnTouchListener(new DetailTouchListener(this));
        mPlayButton.setOnClickListener(this);
        mFullScreenIV.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(seekBarListener);


        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mPlayerRL.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        params.width = screenWidth;
        // Sizes the player area close to 16:9 from the screen width, e.g. 1080 px wide gives 1080
        // / 1.777 = 607 px high.
        params.height = (int)(params.width / 1.777);
        mPlayerRL.setLayoutParams(params);


        // Created empty here; showConfirmDialog fills in the title, message and buttons each time.
        dialog = new AlertDialog.Builder(this).create();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 切换页面后退出动画
     */
    @Override
    public void finish() {
        super.finish();
        // Applies the same transition on every exit that goes through finish.
        overridePendingTransition(R.anim.in_from_right, android.R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //首次进入页面的动画
        overridePendingTransition(R.anim.in_from_right, android.R.anim.slide_out_right);
        setContentView(R.layout.activity_video_detail);
        ButterKnife.bind(this);

        resetState();
        videoId = getIntent().getStringExtra("key_video_detail_id");
        initViews();
        initOrientationListener();
        loadVideoDetail(this.videoId);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_PLAYING_TIME, playbackPosition);
        super.onSaveInstanceState(outState);
    }


    /**
     * Formats milliseconds as minutes and seconds, so 90500 gives 01:30. The UTC zone keeps the
     * device's time-zone offset out of the result, and a new formatter on each call avoids sharing
     * a SimpleDateFormat, which is not thread safe.
     */
    private String formatTime(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new Date(time));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            setFullScreen(orientation);
        }
    }



    /**
     * Toggle fullscreen or partial screen
     * @param orientation
     */
    public void setFullScreen(int orientation){
        // Landscape hides the back controls and the list and stretches the player to the full
        // display; portrait brings them back with the 16:9 height. Any other value leaves the
        // layout unchanged.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mBackIV.setVisibility(View.GONE);
            mBackTV.setVisibility(View.GONE);
            mVideoDetailRV.setVisibility(View.GONE);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mPlayerRL.getLayoutParams();
            params.width = dm.widthPixels;
            params.height = dm.heightPixels;
            mPlayerRL.setLayoutParams(params);
            mFullScreenIV.setImageResource(R.mipmap.ic_player_normal_screen);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mBackIV.setVisibility(View.VISIBLE);
            mBackTV.setVisibility(View.VISIBLE);
            mVideoDetailRV.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mPlayerRL.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            params.width = screenWidth;
            params.height = (int)(params.width / 1.777);
            mPlayerRL.setLayoutParams(params);
            mFullScreenIV.setImageResource(R.mipmap.ic_player_full_screen);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in full screen returns to portrait and stays on this screen; otherwise it finishes.
        // Returning true consumes the key either way, and other keys go to the default handling.
        boolean isBackKey = keyCode == KeyEvent.KEYCODE_BACK;
        if (isBackKey) {
            backPressed = true;

            if (fullScreen) {
                setFullScreen(Configuration.ORIENTATION_PORTRAIT);
                // Requests portrait so the window actually rotates; setFullScreen only resizes
                // views.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fullScreen = false;
                landscapeRestored = false;
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点赞
     * @param likeStatus 点赞状态
     */
    public void clickPraise(int likeStatus) {
        // Sends the like state with the current video id; PraiseSubscriber receives the result on
        // the shared schedulers.
        new VideoLikeService(this).like(likeStatus,videoId)
                .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                .subscribe(new PraiseSubscriber(this)
                );
    }


    /**
     * Shows the full blank page with a spinner only while no detail is loaded. When detail is
     * already present, the blank page is hidden and the request refreshes it.
     * VideoDetailSubscriber receives the response.
     */
    private void loadVideoDetail(String videoId) {

        if (videoDetail == null) {
            mBlankPageLL.setVisibility(View.VISIBLE);
            mBlankPageProgressbar.setVisibility(View.VISIBLE);
            mBlankPageTV.setVisibility(View.GONE);
        } else {
            mBlankPageLL.setVisibility(View.GONE);
        }

        new VideoDetailApi(this).getVideoDetail(videoId)
                .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                .subscribe(new VideoDetailSubscriber(this));
    }

    /**
     * Tapping the blank-page text retries the detail request for the same id.
     */
    @OnClick(R.id.tv_blank_page)
    public void blankClicked() {


        loadVideoDetail(this.videoId);

    }
    /**
     * Bound to the click on the time label, which does nothing here.
     */
    @OnClick(R.id.tv_video_detail_play_time)
    public void onClick() {

    }


    /**
     * Animates the controller out and sets it GONE only when the animation ends, so its visibility
     * still reads VISIBLE while the animation runs. In landscape the back arrow and text are
     * hidden too.
     */
    private void hideController() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mBackIV.setVisibility(View.GONE);
            mBackTV.setVisibility(View.GONE);
        }
        // Cancels any running controller animation before starting the new one.
        mPlayerControllerRL.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.controller_leave_from_bottom);
        anim.setAnimationListener(new EmptyAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mPlayerControllerRL.setVisibility(View.GONE);
            }
        });
        mPlayerControllerRL.startAnimation(anim);
    }

    /**
     * Makes the back controls and the controller visible before the enter animation, so the
     * animation plays on a shown view.
     */
    private void showController() {
        mBackIV.setVisibility(View.VISIBLE);
        mBackTV.setVisibility(View.VISIBLE);
        mPlayerControllerRL.setVisibility(View.VISIBLE);
        mPlayerControllerRL.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.controller_enter_from_bottom);
        mPlayerControllerRL.startAnimation(anim);
    }

    final void toggleController() {
        if (mPlayerControllerRL.getVisibility() == View.VISIBLE) {
            hideController();
        } else {
            showController();
            try {
                // Drops any pending hide so the 5 second timer restarts from this show.
                handler.removeCallbacks(hideControllerTask);
            } catch (Exception ex) {
            }
            handler.postDelayed(hideControllerTask, 5000);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        orientationListener.enable();
        // Restores the position saved in onPause before resuming, then restarts the progress loop.
        mPlayerView.seekTo(playbackPosition);
        mPlayerView.resume();
        handler.post(progressUpdater);
    }

    @Override
    public void onPause() {
        super.onPause();
        orientationListener.disable();
        // Clears every pending progress and hide callback so none of them runs while paused.
        handler.removeCallbacksAndMessages(null);
        // Saves the position before suspending, since onResume seeks back to it.
        playbackPosition = mPlayerView.getCurrentPosition();
        mPlayerView.suspend();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayerView.stopPlayback();
        hideLoadingView();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // Nulls the handler after clearing it; progressUpdater and onInfo check for null, so late
        // callbacks stop.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        //返回按钮
        if (viewId == R.id.iv_video_detail_back) {
            // Same as the back key: leaves full screen if it is active, otherwise finishes.
            backPressed = true;
            if (fullScreen) {
                setFullScreen(Configuration.ORIENTATION_PORTRAIT);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fullScreen = false;
                landscapeRestored = false;
            } else {
                finish();
            }
        }
        //播放按钮
        if (viewId == R.id.iv_video_detail_play_button) {
            // After completion the player sits paused at 0, and the path is loaded again through
            // playVideo rather than resumed.
            if (replayPending) {
                playVideo();
                replayPending = false;
                return;
            }

            // Pauses only when playing and pausable; in every other case start is called and the
            // pause icon is shown.
            if (mPlayerView.isPlaying() && mPlayerView.canPause()) {
                mPlayerView.pause();
                mPlayButton.setImageResource(R.mipmap.ic_player_play);
            } else {
                mPlayerView.start();
                mPlayButton.setImageResource(R.mipmap.ic_player_pause);
            }
        }
        //全屏/半屏按钮
        if (viewId == R.id.iv_video_detail_play_fullscreen) {
            backPressed = true;
            // Entering full screen requests landscape and clears portraitEnabled; leaving requests
            // portrait and clears landscapeRestored.
            if (!fullScreen) {
                setFullScreen(Configuration.ORIENTATION_LANDSCAPE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                fullScreen = true;
                portraitEnabled = false;
            } else {
                setFullScreen(Configuration.ORIENTATION_PORTRAIT);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fullScreen = false;
                landscapeRestored = false;
            }
        }
        // The error view retries playback on the current path.
        if(viewId == R.id.tv_network_error){
            playVideo();
            replayPending = false;
        }
    }

    @Override
    public void onPrepared(VideoPlayer vp) {
        duration = mPlayerView.getDuration();
        durationText = formatTime(duration);
        if (mPlayTimeTV != null) {
            mTvNetworkError.setVisibility(View.GONE);
            if (playbackPosition != 0) {
                mPlayerView.seekTo(playbackPosition);
                mPlayTimeTV.setText(formatTime(playbackPosition) + "/" + durationText);
                playbackPosition = 0;
                return;
            }
            String playTime = "00:00/" + durationText;
            mPlayTimeTV.setText(playTime);
        }

    }

    @Override
    public void onCompletion(VideoPlayer mp) {
        // After an error, completion is ignored so the error view stays on screen.
        if (hasError || mPlayerView == null) {
            return;
        }
        try {
            // Rewinds to the start while paused, shows the play icon and sets replayPending so the
            // next tap loads the video again.
            playbackPosition = 0;
            mPlayTimeTV.setText("00:00/" + durationText);
            mSeekBar.setProgress(0);
            mPlayerView.seekTo(0);
            mPlayerView.pause();
            replayPending = true;
            mPlayButton.setImageResource(R.mipmap.ic_player_play);

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onError(VideoPlayer vp, int what, int extra) {
        String errorMessage;
        // Only the first error after playVideo is handled; later ones are logged and reported as
        // handled.
        if (hasError) {
            LogUtils.e(TAG, "Duplicated error happened in player");
            return true;
        }
        // Each listed code logs its name; the timeout case picks the network-error text and the
        // rest pick the playback-error text.
        switch (what) {
            case -1010:
                LogUtils.e(TAG, "MEDIA_ERROR_UNSUPPORTED");
                errorMessage = getString(R.string.str_play_video_error);
                break;
            case -1007:
                LogUtils.e(TAG, "MEDIA_ERROR_MALFORMED");
                errorMessage = getString(R.string.str_play_video_error);
                break;
            case -1004:
                LogUtils.e(TAG, "MEDIA_ERROR_IO");
                errorMessage = getString(R.string.str_play_video_error);
                break;
            case -110:
                LogUtils.e(TAG, "MEDIA_ERROR_TIMED_OUT");
                errorMessage = getString(R.string.str_play_video_network_error);
                break;
            case 1:
                LogUtils.e(TAG, "MEDIA_ERROR_UNKNOWN");
                errorMessage = getString(R.string.str_play_video_error);
                break;
            case 100:
                LogUtils.e(TAG, "MEDIA_ERROR_SERVER_DIED");
                errorMessage = getString(R.string.str_play_video_error);
                break;
            case 200:
                LogUtils.e(TAG, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                errorMessage = getString(R.string.str_play_video_error);
                break;
            default:
                LogUtils.e(TAG, "Unknown media error");
                errorMessage = getString(R.string.str_play_error);
                break;
        }
        // Flags the error, hides the spinner and shows the network-error view, whose tap calls
        // playVideo. Returning true tells the player the error was handled.
        hasError = true;
        hideLoadingView();
        mTvNetworkError.setVisibility(View.VISIBLE);

        return true;
    }

    private void showLoadingView() {
        // Hiding the error view here keeps the spinner and the error view from showing together.
        mTvNetworkError.setVisibility(View.GONE);
        mLoadingLL.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        mLoadingLL.setVisibility(View.GONE);
    }


    @Override
    public boolean onInfo(VideoPlayer mp, final int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                LogUtils.i(TAG, "MEDIA_INFO_UNKNOWN");
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                LogUtils.i(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // On the first rendered frame the cover image is removed so the video shows.
                mPlayerCoverIV.setVisibility(View.GONE);
                mPlayerView.requestFocus();
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                LogUtils.i(TAG, "MEDIA_INFO_BAD_INTERLEAVING");
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                LogUtils.i(TAG, "MEDIA_INFO_NOT_SEEKABLE");
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                LogUtils.i(TAG, "MEDIA_INFO_METADATA_UPDATE");
                break;
            case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                LogUtils.i(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE");
                break;
            case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                LogUtils.i(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Setting this stops the progress loop (see progressUpdater); at position 0 the
                // player view is also made visible before the spinner shows.
                buffering = true;
                if (mPlayerView.getCurrentPosition() == 0){
                    mPlayerView.setVisibility(View.VISIBLE);
                }
                showLoadingView();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // Clearing this flag and posting progressUpdater restarts the progress loop.
                buffering = false;
                if (handler != null) {
                    handler.post(progressUpdater);
                }
                hideLoadingView();
                break;
            default:
                LogUtils.i(TAG, "Unsupported Media Info");
                break;
        }
        // Returns true for every info event.
        return true;
    }


    /**
     * No-op listener, so anonymous subclasses such as the one in hideController override only the
     * callback they need.
     */
    class EmptyAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
