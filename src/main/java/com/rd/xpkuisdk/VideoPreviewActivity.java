/*
 * Plays one video in a VideoView, taken from a URI in a view intent or from a file path extra, and
 * drives a play/pause overlay, a seek bar and position and duration labels. startPlayback and
 * pausePlayback keep the overlay icon and the progress updater in step with the player. seekTo
 * also cancels the updater, so the labels move again only after a later startPlayback. The
 * prepared callback sets the bar's range to the duration in milliseconds and starts playing.
 * onPause and onResume save and restore the position and playing state.
 */
package com.rd.xpkuisdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.rd.ianalysis.AnalysisLoader;
import com.rd.lib.ui.PreviewFrameLayout;
import com.rd.xpkuisdk.util.CommonUtils;
import com.rd.xpkuisdk.util.TimeFormatter;

/**
 * 预览视频
 */
@SuppressLint("HandlerLeak")
public class VideoPreviewActivity extends BaseActivity {
    private String videoPath;
    private PreviewFrameLayout previewFrame;
    private ImageView playerStateView;
    private TextView durationView;
    /**
     * Position in milliseconds saved by onPause; -1 means none is pending, which onVideoPrepared
     * reads before filling the labels, and which onResume sets again after restoring.
     */
    private int savedPosition;
    /**
     * Guards onVideoPrepared so the seek, labels, aspect ratio and autostart are applied only on
     * the first prepared callback.
     */
    private boolean prepared;
    /**
     * Whether the video was playing when onPause ran, so onResume restarts only playback that was
     * running.
     */
    private boolean playingOnPause;
    VideoView videoView;
    TextView currentPosView;//当前位置
    SeekBar seekBar;
    /**
     * Polls the player every 100 ms while scheduled, moving the bar and position label; it reposts
     * itself before updating, so the chain runs until a removeCallbacks on videoView stops it.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int current = videoView.getCurrentPosition();
            videoView.postDelayed(this, 100L);
            seekBar.setProgress(current);
            currentPosView.setText(formatTime(current));
        }
    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = getString(R.string.priview_title);
        setContentView(R.layout.activity_video_prieview);

        Intent intent = getIntent();
        Uri uri = null;
        // A view intent from another app supplies a URI; any other launch reads the path from the
        // "视频路径" extra, so only one of the two sources is set below.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            uri = intent.getData();//直接用外界打开
            AnalysisLoader.onEvent(this, "enterPreviewVideoByUri", "第三方播放");
        } else {
            videoPath = intent.getStringExtra("视频路径");
            AnalysisLoader.onEvent(this, "enterPreviewVideo", "xpk播放视频");
        }

        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(pageName);
        previewFrame = (PreviewFrameLayout) findViewById(R.id.rlPreview);
        previewFrame.setClickable(true);
        previewFrame.setOnClickListener(clickListener);
        playerStateView = (ImageView) findViewById(R.id.ivPlayerState);
        currentPosView = (TextView) findViewById(R.id.tvEditorCurrentPos);
        durationView = (TextView) findViewById(R.id.tvEditorDuration);
        seekBar = (SeekBar) findViewById(R.id.sbEditor);
        seekBar.setOnSeekBarChangeListener(seekListener);
        // Placeholder range until onVideoPrepared replaces it with the duration in milliseconds,
        // so progress values equal player positions.
        seekBar.setMax(100);

        savedPosition = -1;
        videoView = (VideoView) findViewById(R.id.svpriview);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                            @Override
                                            public void onPrepared(MediaPlayer mp) {
                                                onVideoPrepared(mp);
                                            }
                                        }
        );
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                         @Override
                                         public boolean onError(MediaPlayer mp, int what, int extra) {
                                             CommonUtils.showToast(VideoPreviewActivity.this,
                                                     R.string.preview_error);
                                             onBackPressed();
                                             return false;
                                         }
                                     }
        );
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // resetPlayback already cancels the updater through seekTo; this removal keeps it
                // stopped after the bar and label are zeroed.
                resetPlayback();
                videoView.removeCallbacks(progressUpdater);
            }
        });

        if (!TextUtils.isEmpty(videoPath)) {
            videoView.setVideoPath(videoPath);//文件路径
        }
        if (uri != null) {
            videoView.setVideoURI(uri);//播放url
        }
    }

    private void onVideoPrepared(MediaPlayer mp) {
        if (prepared)
            return;
        prepared = true;
        if (playerStateView.getVisibility() != View.VISIBLE)
            playerStateView.setVisibility(View.VISIBLE);
        seekTo(0);
        // Labels, bar range and frame shape are filled only when onPause has not saved a position.
        if (savedPosition == -1) {
            currentPosView.setText(formatTime(0));
            durationView.setText(formatTime(mp.getDuration()));
            int duration = mp.getDuration();
            // For a 90 s clip the max becomes 90000, and the updater writes getCurrentPosition
            // straight into progress.
            seekBar.setMax(duration);
            updateAspectRatio(mp.getVideoWidth(), mp.getVideoHeight());
        }
        startPlayback();
    }

    /**
     * Every caller passes a player position in milliseconds; the two flags are handed to
     * TimeFormatter unchanged.
     */
    private String formatTime(int seconds) {
        return TimeFormatter.format(seconds, false, true);
    }

    /**
     * Cancels the updater so the bar and label stop following the player until startPlayback posts
     * it again.
     */
    final void seekTo(int msec) {
        videoView.removeCallbacks(progressUpdater);
        videoView.seekTo(msec);
    }

    /**
     * Returns the controls to position 0 with the play icon showing, without pausing the player.
     */
    final void resetPlayback() {
        seekTo(0);
        seekBar.setProgress(0);
        playerStateView.setImageResource(R.drawable.btn_play);
        playerStateView.setVisibility(View.VISIBLE);
        currentPosView.setText(TimeFormatter.format(0L, false, true));
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Only user drags seek; progress set by the updater also fires this callback with
            // fromUser false and is ignored, so no seek goes back to the position just read.
            if (fromUser) {
                currentPosView.setText(TimeFormatter.format(progress, false, true));
                seekTo(progress);
            }
        }

        // Records at touch start whether playback was running, so releasing the thumb resumes only
        // what the drag paused.
        private boolean wasPlaying;

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (videoView.isPlaying()) {
                pausePlayback();
                wasPlaying = true;
            } else {
                wasPlaying = false;
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (wasPlaying) {
                startPlayback();
            }
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickView(v);
        }
    };

    /**
     * Keeps the frame at the video's shape: for example, 1920x1080 gives about 1.78, and a zero or
     * negative dimension falls back to 4:3, about 1.33.
     */
    protected void updateAspectRatio(int width, int height) {
        if (previewFrame != null) {
            if (width > 0 && height > 0) {
                float aspectRatio = (float) width / (float) height;
                previewFrame.setAspectRatio(aspectRatio);
            } else {
                previewFrame.setAspectRatio(4.0 / 3.0);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Pausing first also cancels the updater before the activity finishes.
        if (videoView != null && videoView.isPlaying()) {
            pausePlayback();
        }
        super.onBackPressed();
    }

    @Override
    public void clickView(View v) {
        // Every view routed here, including the preview frame, toggles between playing and paused.
        switch (v.getId()) {
            default:
                if (videoView.isPlaying()) {
                    pausePlayback();
                } else {
                    startPlayback();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (videoView != null) {
            // Read before pausePlayback changes the playing state.
            savedPosition = videoView.getCurrentPosition();
            playingOnPause = videoView.isPlaying();
            pausePlayback();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a positive saved position is restored; resetting it to -1 keeps a later onResume
        // from seeking again.
        if (savedPosition > 0 && videoView != null) {
            seekTo(savedPosition);
            savedPosition = -1;
            if (playingOnPause)
                startPlayback();
        }
    }

    final void startPlayback() {
        videoView.start();
        playerStateView.setImageResource(R.drawable.btn_pause);
        // The fade-out animation hides the pause icon gradually while the view is set invisible.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
        playerStateView.setAnimation(animation);
        playerStateView.setVisibility(View.INVISIBLE);
        // Removing first leaves a single pending updater chain, since start can be called while
        // one is already running.
        videoView.removeCallbacks(progressUpdater);
        videoView.post(progressUpdater);
    }

    final void pausePlayback() {
        // The player is paused only if playing, but the icon and updater are reset either way, so
        // this also resets the controls.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        playerStateView.setImageResource(R.drawable.btn_play);
        playerStateView.setVisibility(View.VISIBLE);
        videoView.removeCallbacks(progressUpdater);
    }

}
