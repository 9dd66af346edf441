/*
 * Plays one video URL in an activity with an overlay controller, seek bar, time label, loading and
 * error views, and portrait/landscape switching. onCreate binds the views, wires the listeners,
 * sizes the 16:9 wrapper and starts playback; the player's callbacks then drive the loading view,
 * cover image, duration text and completion state. A shared Handler runs ProgressRunnable every 40
 * ms and the delayed controller hide; onPause cancels both and saves the position that onResume
 * and onPrepared seek back to. OrientationListener reads and resets the full-screen flags
 * isFullScreen, userRequested, landscapeAllowed and portraitAllowed as the device turns.
 */
package com.galledor.crazy.panda.player;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.player.media.VideoPlayer;
import com.galledor.crazy.panda.util.DeviceUtils;
import com.galledor.crazy.panda.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FullPlayerActivity extends BaseActivity implements View.OnClickListener,
        VideoPlayer.OnPreparedListener, VideoPlayer.OnErrorListener,
        VideoPlayer.OnCompletionListener, VideoPlayer.OnInfoListener {

    /**
     * True between the player's buffering-start and buffering-end info events.
     */
    public boolean buffering = false;

    /**
     * Set by the first handled player error; while it is true, later errors are only logged and
     * onCompletion skips its reset. startPlayback clears it.
     */
    public boolean error = false;
    private String videoUrl;
    /**
     * Main-thread queue shared by the progress loop, the controller auto-hide and SeekBarListener;
     * onDestroy empties it and sets it to null.
     */
    Handler handler = new Handler();
    final Runnable progressRunnable = new ProgressRunnable(this);

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);
    /**
     * Set when playback ends, so that the next play-button tap reloads the URL through
     * startPlayback instead of resuming.
     */
    private boolean completed;

    @BindView(R.id.pv_full_player_videoview)
    GalledorPlayerView mPlayerView;

    @BindView(R.id.iv_full_play_button)
    ImageView mPlayButton;

    @BindView(R.id.sb_full_player_seekbar)
    SeekBar mSeekBar;

    @BindView(R.id.tv_full_play_time)
    TextView mPlayTimeTV;

    @BindView(R.id.tv_full_network_error)
    TextView mTvNetworkError;

    @BindView(R.id.iv_full_play_fullscreen)
    ImageView mFullScreenIV;

    @BindView(R.id.rl_full_player_controller)
    RelativeLayout mPlayerControllerRL;

    @BindView(R.id.ll_full_player_loading)
    LinearLayout mLoadingLL;

    @BindView(R.id.iv_full_player_cover)
    ImageView mPlayerCoverIV;

    @BindView(R.id.iv_full_player_back)
    ImageView mBackIV;

    @BindView(R.id.rl_full_player_wrapper)
    RelativeLayout mPlayerWrapper;

    private OrientationEventListener orientationListener;

    /**
     * Back first leaves full screen: it restores the 16:9 wrapper, locks portrait and sets
     * portraitAllowed false, so OrientationListener keeps portrait while the device is still held
     * sideways, until the device turns upright. It finishes only when not in full screen.
     */
    @Override
    public void onBackPressed() {
        userRequested = true;
        if (isFullScreen) {
            setFullScreen(Configuration.ORIENTATION_PORTRAIT);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isFullScreen = false;
            portraitAllowed = false;
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_player);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // A null or empty extra makes startPlayback show a toast and leaves the player without a
        // source.
        videoUrl = intent.getStringExtra("land_scape_play_url");
        // Listeners are registered before startPlayback, so the prepared, info and error callbacks
        // from the new source reach this activity.
        initListeners();
        initOrientationListener();
        startPlayback();
    }

    final Runnable hideControllerRunnable = new HideControllerRunnable(this);

    /**
     * Video length in ms, read in onPrepared; SeekBarListener maps seek-bar percentages onto it.
     */
    int duration;
    /**
     * Saved position in ms: written by onPause and by user seek-bar changes, applied by onResume
     * and onPrepared, and reset to 0 by onCompletion and after onPrepared applies it.
     */
    int position;
    String durationText;
    /**
     * Formats milliseconds as minutes and seconds on a UTC clock, so the device time zone adds no
     * offset: 75000 gives "01:15". Hours are not shown, so 3725000 gives "02:05".
     */
    final String formatTime(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(new Date(time));
    }

    private void initListeners() {
        mSeekBar.setOnSeekBarChangeListener(seekBarListener);
        mPlayerView.setOnCompletionListener(this);
        mPlayerView.setOnErrorListener(this);
        mPlayerView.setOnInfoListener(this);
        mPlayerView.setOnPreparedListener(this);
        mPlayButton.setOnClickListener(this);
        mFullScreenIV.setOnClickListener(this);
        mBackIV.setOnClickListener(this);
        mPlayerView.setOnTouchListener(new PlayerTouchListener(this));
        // The wrapper height is 9/16 of the width from DeviceUtils.getDeviceWith: 1080 gives 1080
        // / 16 * 9 = 607.5, cast down to 607.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayerWrapper.getLayoutParams();
        layoutParams.height = (int) (DeviceUtils.getDeviceWith(this) / 16.0f * 9);
        mPlayerWrapper.setLayoutParams(layoutParams);
    }

    /**
     * Seeks to the saved position before resuming, which is 0 on the first start, and restarts the
     * 40 ms progress loop that onPause cancelled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        orientationListener.enable();
        mPlayerView.seekTo(position);
        mPlayerView.resume();
        handler.post(progressRunnable);
    }

    /**
     * Clearing the handler stops both the progress loop and any pending auto-hide. The position is
     * read before suspend, so that onResume and onPrepared can return to it.
     */
    @Override
    public void onPause() {
        super.onPause();
        orientationListener.disable();
        handler.removeCallbacksAndMessages(null);
        position = mPlayerView.getCurrentPosition();
        mPlayerView.suspend();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayerView.stopPlayback();
        hideLoading();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void showLoading() {
        mTvNetworkError.setVisibility(View.GONE);
        mLoadingLL.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        mLoadingLL.setVisibility(View.GONE);
    }

    /**
     * Shows loading, clears the error flag, sets the pause icon, then hands the URL to the player
     * and starts it. The closing toggleController shows the controller and schedules its hide if
     * the controller was hidden; if it was visible, the call hides it.
     */
    private void startPlayback() {
        if (!TextUtils.isEmpty(videoUrl)) {
            showLoading();
            error = false;
            mPlayButton.setImageResource(R.mipmap.ic_player_pause);
            mPlayerView.setVisibility(View.VISIBLE);
            mPlayerView.setVideoPath(videoUrl);
            mPlayerView.start();
            toggleController();

        } else {
            Toast.makeText(this, getString(R.string.str_video_null), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * clearAnimation first cancels any running enter animation. The controller stays VISIBLE until
     * ControllerHideListener sets it GONE, so a toggle during the leave animation still sees it as
     * visible and hides it again.
     */
    private void hideController() {
        mPlayerControllerRL.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.controller_leave_from_bottom);
        anim.setAnimationListener(new ControllerHideListener(this));
        mPlayerControllerRL.startAnimation(anim);
    }

    private void showController() {
        mPlayerControllerRL.setVisibility(View.VISIBLE);
        mPlayerControllerRL.clearAnimation();
        //use animation to show controller
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.controller_enter_from_bottom);
        mPlayerControllerRL.startAnimation(anim);
    }

    /**
     * Reached from the touch listener, startPlayback and the auto-hide runnable. Showing removes
     * any pending hide before posting a new one, so repeated shows leave a single hide, 5000 ms
     * after the latest show.
     */
    final void toggleController() {
        if (mPlayerControllerRL.getVisibility() == View.VISIBLE) {
            hideController();
        } else {
            showController();
            try {
                handler.removeCallbacks(hideControllerRunnable);
            } catch (Exception e) {
            }
            handler.postDelayed(hideControllerRunnable, 5000);
        }
    }

    /**
     * Matches its second argument against the MediaPlayer error codes and logs a name for each. A
     * timeout selects the network error string, other known codes the video error string, and
     * unknown codes the general error string.
     */
    @Override
    public boolean onError(VideoPlayer player, int position, int duration) {
        if (error) {
            LogUtils.e("FullPlayerActivity", "Duplicated error happened in player");

        } else {
            String errorInfo = "";
            switch (position) {
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED: {
                    LogUtils.e("FullPlayerActivity", "MEDIA_ERROR_SERVER_DIED");
                    errorInfo = getString(R.string.str_play_video_error);
                    break;
                }
                case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK: {
                    LogUtils.e("FullPlayerActivity", "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                    errorInfo = getString(R.string.str_play_video_error);
                    break;
                }
                case MediaPlayer.MEDIA_ERROR_UNKNOWN: {
                    LogUtils.e("FullPlayerActivity", "MEDIA_ERROR_UNKNOWN");
                    errorInfo = getString(R.string.str_play_video_error);
                    break;
                }
                case MediaPlayer.MEDIA_ERROR_IO: {
                    LogUtils.e("FullPlayerActivity", "MEDIA_ERROR_IO");
                    errorInfo = getString(R.string.str_play_video_error);
                    break;
                }
                case MediaPlayer.MEDIA_ERROR_MALFORMED: {
                    LogUtils.e("FullPlayerActivity", "MEDIA_ERROR_MALFORMED");
                    errorInfo = getString(R.string.str_play_video_error);
                    break;
                }
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED: {
                    LogUtils.e("FullPlayerActivity", "MEDIA_ERROR_UNSUPPORTED");
                    errorInfo = getString(R.string.str_play_video_error);
                    break;
                }
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT: {
                    LogUtils.e("FullPlayerActivity", "MEDIA_ERROR_TIMED_OUT");
                    errorInfo = getString(R.string.str_play_video_network_error);
                    break;
                }

                default: {
                    LogUtils.e("FullPlayerActivity", "Unknown media error");
                    errorInfo = getString(R.string.str_play_error);
                    break;
                }
            }
            // Swaps the loading view for the error text; showLoading, from startPlayback or
            // buffering, and onPrepared hide it again.
            error = true;
            hideLoading();
            mTvNetworkError.setVisibility(View.VISIBLE);

        }
        return true;
    }

    /**
     * Rewinds to 0 while paused, resets the label and the seek bar, shows the play icon and sets
     * completed. It is skipped after an error; an IllegalStateException from the player is printed
     * and ignored.
     */
    @Override
    public void onCompletion(VideoPlayer player) {
        if (!error && mPlayerView != null) {
            try {
                position = 0;
                mPlayTimeTV.setText("00:00/" + durationText);
                mSeekBar.setProgress(0);
                mPlayerView.seekTo(0);
                mPlayerView.pause();
                completed = true;
                mPlayButton.setImageResource(R.mipmap.ic_player_play);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Matches its second argument against the MediaPlayer info codes. Rendering start hides the
     * cover image and focuses the video, buffering start and end show and hide the loading view,
     * and every other code is only logged.
     */
    @Override
    public boolean onInfo(VideoPlayer player, int position, int duration) {

        switch (position) {
            case MediaPlayer.MEDIA_INFO_UNKNOWN: {
                LogUtils.i("FullPlayerActivity", "MEDIA_INFO_UNKNOWN");
                break;
            }
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                mPlayerCoverIV.setVisibility(View.GONE);
                mPlayerView.requestFocus();
                break;
            }

            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING: {
                LogUtils.i("FullPlayerActivity", "MEDIA_INFO_VIDEO_TRACK_LAGGING");
                break;
            }
            case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                buffering = true;
                //从头缓冲时确保视频视图可见
                if (mPlayerView.getCurrentPosition() == 0) {
                    mPlayerView.setVisibility(View.VISIBLE);
                }
                showLoading();
                break;
            }
            case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                buffering = false;
                hideLoading();
                break;
            }
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING: {
                LogUtils.i("FullPlayerActivity", "MEDIA_INFO_BAD_INTERLEAVING");
                break;
            }
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE: {
                LogUtils.i("FullPlayerActivity", "MEDIA_INFO_NOT_SEEKABLE");
                break;
            }
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE: {
                LogUtils.i("FullPlayerActivity", "MEDIA_INFO_METADATA_UPDATE");
                break;
            }
            case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE: {
                LogUtils.i("FullPlayerActivity", "MEDIA_INFO_UNSUPPORTED_SUBTITLE");
                break;
            }
            case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT: {
                LogUtils.i("FullPlayerActivity", "MEDIA_INFO_SUBTITLE_TIMED_OUT");
                break;
            }
            default: {
                LogUtils.i("FullPlayerActivity", "Unsupported Media Info");
                break;
            }
        }
        return true;
    }

    /**
     * Reads the duration and, when a position was saved, seeks there and clears it. Example:
     * position 30000 and duration 120000 give the label "00:30/02:00"; with no saved position the
     * label is "00:00/02:00".
     */
    @Override
    public void onPrepared(VideoPlayer player) {
        duration = mPlayerView.getDuration();
        durationText = formatTime(duration);
        if (mPlayTimeTV != null) {
            mTvNetworkError.setVisibility(View.GONE);
            //如果保存了位置，则进行位置恢复
            if (position != 0) {
                mPlayerView.seekTo(position);
                mPlayTimeTV.setText(formatTime(position) + "/" + durationText);
                position = 0;
            } else {
                String text = "00:00/" + durationText;
                mPlayTimeTV.setText(text);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_full_play_button) {
            // After completion the source is reloaded through startPlayback rather than started
            // again.
            if (completed) {
                startPlayback();
                completed = false;
            } else {
                // Pauses only when the player is playing and can pause; in every other case it
                // calls start.
                if (mPlayerView.isPlaying() && mPlayerView.canPause()) {
                    mPlayerView.pause();
                    mPlayButton.setImageResource(R.mipmap.ic_player_play);
                } else {
                    mPlayerView.start();
                    mPlayButton.setImageResource(R.mipmap.ic_player_pause);
                }
            }
        }

        // Full screen sizes the wrapper to the display, locks landscape and sets landscapeAllowed
        // false. OrientationListener then keeps landscape while the device is upright, and allows
        // rotation again once the device turns sideways.
        if (id == R.id.iv_full_play_fullscreen) {
            userRequested = true;
            if (!isFullScreen) {
                setFullScreen(Configuration.ORIENTATION_LANDSCAPE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                isFullScreen = true;
                landscapeAllowed = false;
            } else {
                setFullScreen(Configuration.ORIENTATION_PORTRAIT);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isFullScreen = false;
                portraitAllowed = false;
            }
        }

        if (id == R.id.iv_full_player_back) {
            userRequested = true;
            if (isFullScreen) {
                setFullScreen(Configuration.ORIENTATION_PORTRAIT);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isFullScreen = false;
                portraitAllowed = false;
            } else {
                finish();
            }
        }
    }

    /**
     * Last orientation seen by onConfigurationChanged, so setFullScreen runs only when the
     * orientation really changes.
     */
    int orientation = Configuration.ORIENTATION_PORTRAIT;
    boolean isFullScreen = false;
    /**
     * Set by the full-screen button and by back to mark a change the user made;
     * OrientationListener clears it once the device reaches a matching angle.
     */
    boolean userRequested = false;
    boolean landscapeAllowed = true;
    boolean portraitAllowed = true;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            setFullScreen(orientation);
        }
    }

    /**
     * Takes a Configuration orientation value despite the parameter name; any value other than
     * landscape or portrait changes nothing. Landscape fills the display's pixel size. Portrait
     * keeps the full width and divides it by 1.777, so 1080 gives 607. The icon is swapped to
     * match.
     */
    public void setFullScreen(int isFullScreen) {
        if (isFullScreen == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayerWrapper.getLayoutParams();
            layoutParams.width = metrics.widthPixels;
            layoutParams.height = metrics.heightPixels;
            mPlayerWrapper.setLayoutParams(layoutParams);
            mFullScreenIV.setImageResource(R.mipmap.ic_player_normal_screen);
        } else if (isFullScreen == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayerWrapper.getLayoutParams();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            layoutParams.width = metrics.widthPixels;
            layoutParams.height = (int) (layoutParams.width / 1.777);
            mPlayerWrapper.setLayoutParams(layoutParams);
            mFullScreenIV.setImageResource(R.mipmap.ic_player_full_screen);
        }
    }

    private void initOrientationListener() {
        orientationListener = new OrientationListener(this, this);
    }

    /**
     * No-op AnimationListener, so subclasses override only the callbacks they need. Being an inner
     * class, each instance belongs to an activity, which ControllerHideListener supplies through
     * activity.super().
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
