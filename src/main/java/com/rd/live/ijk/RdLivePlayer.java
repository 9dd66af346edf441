/*
 * A black LinearLayout that hosts a PlaybackController, which is itself a TextureView. It passes
 * playback calls straight through and positions the controller by hand once the video size is
 * known. In full-screen mode the video is scaled to cover the container and centered, and the
 * overflow is cropped. Otherwise it is scaled to fit and centered with bars. The layout is
 * recomputed on every onLayout and whenever full-screen mode toggles. A configuration change to
 * landscape turns full-screen off, while portrait turns it on only for taller-than-wide video.
 * After each layout, the listener gets the right and bottom edges minus 45 dp.
 */
package com.rd.live.ijk;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class RdLivePlayer extends LinearLayout {

	public interface LayoutSizeListener {
		public void onLayoutSize(int width, int height);
	}

	private PlaybackController playbackController;

	/**
	 * 密度尺寸
	 */
	private float density = 1;
	/**
	 * 是否全屏
	 */
	private boolean fullScreen = true;
	/**
	 * Orientation recorded at the last layoutVideo call; onConfigurationChanged compares against
	 * it.
	 */
	private int orientation;
	private int currentOrientation = Configuration.ORIENTATION_UNDEFINED;
	private LayoutSizeListener sizeListener;

	/**
	 * Square video also counts as wide here, because the test is width >= height.
	 */
	boolean wideVideo = false;

	float videoWidth, videoHeight;

	public RdLivePlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundColor(Color.BLACK);
		initDensity(context);
		playbackController = new PlaybackController(context);
		playbackController.setVideoSizeListener(new PlaybackController.VideoSizeListener() {

			@Override
			public void onVideoSizeChanged(int width, int height) {
				videoWidth = width;
				videoHeight = height;
				wideVideo = videoWidth >= videoHeight;
				layoutVideo(videoWidth, videoHeight);
			}
		});
		addView(playbackController);
	}

	/**
	 * If the container has not been laid out yet, its size is 0 and every bound comes out 0;
	 * onLayout recomputes the bounds once a real size exists.
	 */
	private void layoutVideo(float width, float height) {
		orientation = getResources().getConfiguration().orientation;
		currentOrientation = orientation;
		// video Width ,Height;
		float containerWidth = this.getWidth();
		float containerHeight = this.getHeight();
		int orientation = getResources().getConfiguration().orientation;
		int left = 0;
		int right = 0;
		int top = 0;
		int bottom = 0;
		if (fullScreen) {
			// The video is relatively wider than the container, so it is scaled to the container
			// height and cropped at the sides. Example: 1920x1080 video in a 1080x1920 container
			// gives a scaled width of 3413, x = 1166.5, left -1166, right 2247, top 0, bottom
			// 1920.
			if ((float) (width / (height + .0)) >= (float) (containerWidth / (containerHeight + .0))) {
				float localHeight = containerHeight;
				float localWidth = containerWidth;
				int turnVideoWidth = (int) ((localHeight / height) * width);
				float x = (turnVideoWidth - localWidth) / 2.0f;

				x = -x;
				left = (int) x;
				right = left + turnVideoWidth;
				bottom = (int) (top + containerHeight);
			} else {
				float localHeight = containerHeight;
				float localWidth = containerWidth;
				int turnVideoHeight = (int) ((localWidth / width) * height);
				float y = (turnVideoHeight - localHeight) / 2;
				y = -y;
				left = 0;
				right = (int) localWidth;
				top = (int) y;
				bottom = top + turnVideoHeight;
			}
		} else {
			// Example: 1920x1080 video in a 1080x1920 container gives ratio min(1.78, 0.5625) =
			// 0.5625, a 1080x607 frame, top 656 and bottom 1263.
			double ratio = Math.min(containerHeight / height, containerWidth / width);
			int tw = (int) (width * ratio);
			int th = (int) (height * ratio);
			float z = (containerWidth - tw) / 2;
			float y = (containerHeight - th) / 2;
			left = (int) z;
			right = left + tw;
			top = (int) y;
			bottom = top + th;
		}
		// Placing the child directly overrides where LinearLayout put it; onLayout calls super
		// first and then comes back here.
		playbackController.layout(left, top, right, bottom);
		// These are edge coordinates, not sizes; in full-screen mode right can lie beyond the
		// container.
		notifyLayoutSize(right, bottom);
	}

	private int dpToPx(float dp) {
		return Math.round(density * dp);
	}

	/**
	 * Display density is the dp-to-pixel factor. Example: a density of 3.0 turns 45 dp into 135
	 * px.
	 */
	private void initDensity(Context context) {
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metric);
		density = metric.density;
	}

	public void seekTo(int mesc) {
		playbackController.seekTo(mesc);
	}

	public void setVideoPath(String path) {
		playbackController.setVideoPath(path);
	}

	public void setVideoPath(String path, String backupPath) {
		playbackController.setVideoPath(path, backupPath);
	}

	public int getCurrentPosition() {
		return playbackController.getCurrentPosition();
	}

	public boolean isPlaying() {
		return playbackController.isPlaying();
	}

	/**
	 * True if seeking is possible in either direction.
	 */
	public boolean canSeek() {
		return playbackController.canSeekBackward() || playbackController.canSeekForward();
	}

	public void pause() {
		playbackController.pause();
	}

	public void start() {
		playbackController.start();
	}

	public void stopPlayback() {
		playbackController.release();
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener preparedListener) {
		playbackController.setOnPreparedListener(preparedListener);
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener completionListener) {
		playbackController.setOnCompletionListener(completionListener);
	}

	public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener) {
		playbackController.setOnBufferingUpdateListener(bufferingUpdateListener);
	}

	public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener seekCompleteListener) {
		playbackController.setOnSeekCompleteListener(seekCompleteListener);
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener errorListener) {
		playbackController.setOnErrorListener(errorListener);
	}

	public void setOnInfoListener(IMediaPlayer.OnInfoListener infoListener) {
		playbackController.setOnInfoListener(infoListener);
	}

	public void setMediaBufferingIndicator(View indicator) {
		playbackController.setMediaControllerView(indicator);
	}

	public void setTimeOut(int mTimeOut) {
		if (playbackController != null) {
			playbackController.setTimeout(mTimeOut);
		}
	}

	public TextureView getTextureView() {
		return playbackController;
	}

	private void notifyLayoutSize(int width, int height) {
		if (sizeListener != null) {
			// The same 45 dp inset is subtracted from both edges before the listener is called.
			int delta = dpToPx(45);
			sizeListener.onLayoutSize(width - delta, height - delta);
		}
	}

	/**
	 * 
	 * @Title:enableFullScreen
	 * @Description:启用全屏模式
	 * @param full
	 */
	public void enableFullScreen(boolean full) {
		// The layout is redone only when the mode actually changes and a video size is already
		// known.
		if (fullScreen != full) {
			fullScreen = full;
			if (videoWidth != 0 && videoHeight != 0 && playbackController != null) {
				layoutVideo(videoWidth, videoHeight);
			}
		}
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		currentOrientation = newConfig.orientation;
		// Only fullScreen changes here; the bounds move on the next layoutVideo call, such as the
		// one from onLayout.
		if (newConfig.orientation != orientation) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				fullScreen = false;
			} else {
				// In portrait, full-screen mode is used only for video taller than it is wide.
				fullScreen = (wideVideo ? false : true);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Until the controller reports a size, the controller keeps the position LinearLayout gave
		// it.
		if (videoWidth != 0 && videoHeight != 0) {
			layoutVideo(videoWidth, videoHeight);
		}
	}

	public void setScreenLocation(LayoutSizeListener sizeListener) {
		this.sizeListener = sizeListener;
	}

}
