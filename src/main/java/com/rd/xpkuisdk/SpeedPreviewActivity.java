/*
 * Previews one video clip and lets the user choose its playback speed from a five-step draggable
 * strip. Each choice writes the new speed into both the clip's VideoObject and the VideoOb, then
 * rebuilds playback from scratch. The playback listener drives the seek bar, the duration label
 * and the preview frame's aspect ratio. The state listener shows a loading dialog and feeds
 * progress markers to the seek bar. Confirming returns the VideoOb under "video_info_key" with
 * RESULT_OK, and cancelling returns RESULT_CANCELED; lastPosition carries the playback position
 * from onPause to onResume.
 */
package com.rd.xpkuisdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.lib.ui.PreviewFrameLayout;
import com.rd.lib.utils.CoreUtils;
import com.rd.xpk.editor.EnhancePlaybackView;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpkuisdk.model.VideoOb;
import com.rd.xpkuisdk.ui.DragItemScrollView;
import com.rd.xpkuisdk.ui.RdSeekBar;
import com.rd.xpkuisdk.util.CommonUtils;
import com.rd.xpkuisdk.util.DialogUtils;
import com.rd.xpkuisdk.util.TimeFormatter;
import com.rd.xpkuisdk.util.ViewFader;

public class SpeedPreviewActivity extends BaseActivity {

    /**视频实体类*/
    VideoOb video;

    EnhancePlaybackView playbackView;

    private PreviewFrameLayout previewFrame;

    private boolean isLandscape;

    private ImageView playIcon;


    DragItemScrollView speedScroll;
    RdSeekBar seekBar;
    TextView durationText;


    /**
     * Index into the speed strip, computed from the clip's incoming speed; the strip is scrolled
     * to it after a delay.
     */
    int initialSpeedIndex;

    /** 暂停时记录的播放位置，-1 表示没有记录 */
    private int lastPosition;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_prieview);
        pageName = getString(R.string.speed_priview);
        // Orientation is read once here; setupViews uses it to pick the frame ratio and to decide
        // whether to fill in the title.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        // A failed parcel read counts as no video. finish() does not stop this method, so the same
        // check is repeated below to return before any view is touched.
        try {
            video = getIntent().getParcelableExtra("video_info_key");
        } catch (Exception e) {
            video = null;
            e.printStackTrace();
        } finally {
            if (video == null || !(video.media instanceof VideoObject)) {
                finish();
            }
        }
        if (video == null || !(video.media instanceof VideoObject)) {
            return;
        }
        // setupViews must run first, because bindVideo and showPlaying use the views it assigns.
        setupViews();
        bindVideo();
        showPlaying();
        // For example, an incoming speed of 2 gives index 3.
        initialSpeedIndex = toSpeedIndex(video.getSpeed());

        speedScroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                speedScroll.scrollToItem(initialSpeedIndex);
            }
        }, 200);
        speedScroll.setOnItemChangedListener(speedListener);
    }

    /**
     * Matches exact values only; any other speed, such as 1.5, falls back to index 2, which is
     * normal speed.
     */
    private int toSpeedIndex(float speed) {
        int index = 2;
        if (speed == 0.25f) {
            index = 0;
        } else if (speed == 0.5f) {
            index = 1;
        } else if (speed == 2f) {
            index = 3;
        } else if (speed == 4f) {
            index = 4;
        }
        return index;
    }

    /**
     * Inverse of toSpeedIndex; an index outside 0 to 4 gives 1.
     */
    private float toSpeed(int index) {
        float speed = 1;
        if (index == 0) {
            speed = 0.25f;
        } else if (index == 1) {
            speed = 0.5f;
        } else if (index == 2) {
            speed = 1f;
        } else if (index == 3) {
            speed = 2f;
        } else if (index == 4) {
            speed = 4f;
        }
        return speed;
    }

    final void bindVideo() {
        // Old markers are cleared before new media is added; state event 201 later supplies
        // markers for the new media.
        seekBar.setMarkers(null);
        playbackView.addMedia(video.media);
    }

    private void setupViews() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Landscape ratio of the usable area, width less 130dp over height less 70dp. For example,
        // on a 1280x720 screen where 1dp is 1px, this gives 1150/650, about 1.77.
        int maxSize = wm.getDefaultDisplay().getWidth() - CoreUtils.dpToPixel(130);
        int minSize = wm.getDefaultDisplay().getHeight() - CoreUtils.dpToPixel(70);
        float aspectRatio = (float) maxSize / minSize;
        PreviewFrameLayout rlPreviewLayout = (PreviewFrameLayout) findViewById(R.id.rlPreviewLayout);
        if (isLandscape) {
            rlPreviewLayout.setAspectRatio(aspectRatio);
        } else {
            // Portrait uses a fixed 1.15 ratio, shows the page title and hides the left header
            // button.
            rlPreviewLayout.setAspectRatio(1.15f);
            ((TextView) findViewById(R.id.title)).setText(pageName);
            findViewById(R.id.left).setVisibility(View.INVISIBLE);
        }
        speedScroll = (DragItemScrollView) findViewById(R.id.drag_speed);

        seekBar = (RdSeekBar) findViewById(R.id.pbPreview);
        previewFrame = (PreviewFrameLayout) findViewById(R.id.rlPreview);
        previewFrame.setClickable(true);
        playIcon = (ImageView) findViewById(R.id.ivPlayerState);
        durationText = (TextView) findViewById(R.id.tvEditorDuration);
        // -1 means no position was saved by onPause.
        lastPosition = -1;
        playbackView = (EnhancePlaybackView) findViewById(R.id.epvPreview);
        playbackView.setOnClickListener(playClickListener);
        playbackView.setPlaybackListener(playbackListener);
        playbackView.setStateListener(new EnhanceVideoEditor.StateListener() {

            @Override
            public boolean onStateChanged(EnhanceVideoEditor ee, int id, int arg, Object obj) {
                // 2：显示加载框；201：obj 为进度条上的标记点
                if (id == 2) {
                    DialogUtils.showLoading(SpeedPreviewActivity.this, "加载中...", false, null);
                } else if (id == 201) {
                    int[] p = (int[]) obj;
                    seekBar.setMarkers(p);
                }
                // The listener always returns false, whatever the event.
                return false;
            }
        });
    }

    /**
     * 停止播放
     */
    final void showStopped() {
        playIcon.setImageResource(R.drawable.btn_play);
        playIcon.setVisibility(View.VISIBLE);
        // Called from onStop, so playback that ends rewinds to the start with the play icon
        // showing.
        playbackView.seekTo(0);
        seekBar.setProgress(0);
    }


    protected void setPreviewRatio(int width, int height) {
        previewFrame.setAspectRatio((float) width / height);
    }

    private EnhancePlaybackView.PlaybackListener playbackListener = new EnhancePlaybackView.PlaybackListener() {

        @Override
        public void onStart(EnhancePlaybackView playbackView) {
            DialogUtils.dismissLoading();
            // The duration in ms becomes the seek bar's maximum, so the ms values from onProgress
            // map straight onto it.
            seekBar.setMax(playbackView.getDuration());
            durationText.setText(TimeFormatter.format(playbackView.getDuration(),
                    true, true));
            setPreviewRatio(playbackView.getVideoWidth(), playbackView.getVideoHeight());
        }

        @Override
        public boolean onError(EnhancePlaybackView playbackView, int what, int extra) {
            CommonUtils.showToast(SpeedPreviewActivity.this, R.string.preview_error);
            // Any playback error shows a toast and leaves the screen.
            onBackPressed();
            return false;
        }

        @Override
        public void onStop(EnhancePlaybackView playbackView) {
            showStopped();
        }

        @Override
        public void onProgress(EnhancePlaybackView playbackView, int msec) {
            seekBar.setProgress(msec);
        }
    };

    private View.OnClickListener playClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (playbackView.isPlaying()) {
                pausePlayback();
            } else {
                showPlaying();
            }

        }
    };


    private DragItemScrollView.OnItemChangedListener speedListener = new DragItemScrollView.OnItemChangedListener() {

        @Override
        public void onItemChanged(boolean isScoll, int idx) {
            // Only acts when isScoll is true. Both the VideoObject and the VideoOb get the speed,
            // so playback and the returned result agree. Playback is then stopped, cleared,
            // rebound and restarted from the beginning.
            if (isScoll) {
                float speedi = toSpeed(idx);
                ((VideoObject) video.media).setSpeed(speedi);
                video.setSpeed(speedi);
                playbackView.stop();
                playbackView.clearMedia();
                bindVideo();
                showPlaying();
            }
        }
    };

    @Override
    public void clickView(View v) {
        super.clickView(v);
        final int id = v.getId();
        // Tapping the preview frame toggles play and pause, the same as playClickListener.
        if (id == R.id.rlPreview) {
            if (playbackView.isPlaying()) {
                pausePlayback();
            } else {
                showPlaying();
            }
        } else if (id == R.id.public_menu_cancel) {
            setResult(RESULT_CANCELED);
            onBackPressed();
        } else if (id == R.id.public_menu_sure) {
            Intent ni = new Intent();
            // resetSortWeight is called on the media before the clip is put in the result.
            video.media.resetSortWeight();
            ni.putExtra("video_info_key", video);
            setResult(RESULT_OK, ni);
            onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playbackView != null) {
            playbackView.onViewPause();
            // The playback position in ms, read back in onResume.
            lastPosition = playbackView.getPosition();
            pausePlayback();
        }
    }

    @Override
    protected void onDestroy() {
        if (playbackView != null) {
            playbackView.stop();
            playbackView.clearMedia();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playbackView.onViewResume();
        // A saved position of 0 only rewinds. A positive one seeks, clears the saved value and
        // resumes playing. At -1 the position is left alone.
        if (lastPosition == 0) {
            playbackView.seekTo(0);
        }
        if (lastPosition > 0) {
            if (playbackView != null) {
                playbackView.seekTo(lastPosition);
                lastPosition = -1;
                showPlaying();
            }
        }
    }

    /**
     * 开始主动播放
     */
    final void showPlaying() {
        // Starts playback, switches the icon to pause and fades the icon out.
        playbackView.play();
        playIcon.setImageResource(R.drawable.btn_pause);
        ViewFader.fadeOut(this, playIcon);
    }

    /**
     * 暂停主动播放--停留在当前帧
     */
    final void pausePlayback() {
        // Stops only while playing. clearAnimation cancels the fade from showPlaying, so the play
        // icon stays visible.
        if (playbackView.isPlaying())
            playbackView.stop();
        playIcon.clearAnimation();
        playIcon.setImageResource(R.drawable.btn_play);
        playIcon.setVisibility(View.VISIBLE);
    }
}
