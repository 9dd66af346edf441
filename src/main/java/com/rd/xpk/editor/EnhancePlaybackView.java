/*
 * A GL surface view that previews a list of media and audio clips through an EnhanceVideoEditor it
 * builds on demand. Clips go into local lists. Once the surface exists and at least one media item
 * is listed, startEditor builds a fresh editor and passes it the lists, renderer, stream type,
 * filter and audio settings. Play, toggle and seek calls made before the editor reports its start
 * are stored as pending state and replayed in onEditorStarted. Destroying the surface tears the
 * editor down but keeps the lists, so the next surface builds a new one.
 */
package com.rd.xpk.editor;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpk.editor.util.DeviceUtils;
import com.rd.xpk.editor.util.NativeLibLoader;
import com.rd.xpk.view.GL2ViewBase;

import java.util.ArrayList;

public class EnhancePlaybackView extends GL2ViewBase {
	private SurfaceRenderer renderer;
	private EnhanceVideoEditor editor;

	private EnhanceVideoEditor.MediaList mediaList = new EnhanceVideoEditor.MediaList();
	private ArrayList<AudioObject> audioList = new ArrayList<>();

	/**
	 * A value of -1 means no seek is waiting; a value of 0 or more is applied once in
	 * onEditorStarted and then reset.
	 */
	private int pendingPosition = -1;
	protected int videoWidth, videoHeight;
	/**
	 * Only onEditorStarted sets attached to true. running marks an editor that is built but has
	 * not yet started, and switching makes startEditor refuse while stopEditor runs.
	 */
	private boolean pendingStart, surfaceReady, playPending;
	private boolean attached, switching;
	boolean running;
	protected boolean error;
	private float volume = 0;
	private boolean muted;
	private int streamType;
	protected PlaybackListener listener;
	private EnhanceVideoEditor.StateListener stateListener;

	private void setVolumeStream(int mode) {
		if (getContext() instanceof Activity) {

			((Activity) getContext()).setVolumeControlStream(mode);
		}
	}

	public EnhancePlaybackView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The runnable reposts itself before it reports, so progress repeats every 40 ms until
	 * removeCallbacks is called. With no listener it stops rescheduling.
	 */
	Runnable positionUpdater = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				postDelayed(this, 40);
				listener.onProgress(EnhancePlaybackView.this, getPosition());
			}
		}
	};

	/**
	 * The frame rate given to setAudioOptions is 30 on Lollipop or later and 20 on earlier
	 * versions.
	 */
	private int getFrameRate() {
		return DeviceUtils.isLollipopOrLater() ? 30 : 20;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		surfaceReady = true;
		// This block locks the view, as stopEditor and onEditorStarted do, so building and tearing
		// down an editor cannot interleave.
		synchronized (this) {
			startEditor();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		surfaceReady = false;
		// The media and audio lists are kept, so the next surfaceCreated rebuilds the editor from
		// them.
		stopEditor(false);
	}

	private void stopEditor(boolean release) {
		synchronized (this) {
			this.switching = true;
			error = false;

			if (editor != null) {
				if (editor.isPlaying())
					editor.pause();
				editor.stop();
				editor.release();
				editor = null;
				removeCallbacks(positionUpdater);
				attached = false;
				running = false;
			}

			// Only release() passes true, which also drops both listeners so nothing is notified
			// after release.
			if (release){
				this.listener = null;
				this.stateListener = null;
			}

			setKeepScreenOn(false);

			switching = false;
		}

	}

	private boolean startEditor() {
		// For example, two play() calls before the start callback build only one editor, because
		// running stays true until onEditorStarted clears it.
		if (surfaceReady && mediaList.size() > 0 && running == false && switching == false) {
			if (stateListener != null)
				stateListener.onStateChanged(null, 2, 0, null);

			// This drops any earlier editor before the new one is built; it resets switching
			// before returning.
			stopEditor(false);

			editor = new EnhanceVideoEditor(getContext());

			editor.setStartListener(new EnhanceVideoEditor.StartListener() {
				@Override
				public void onStart(EnhanceVideoEditor editor) {
					onEditorStarted(editor);
				}
			});

			editor.setInfoListener(new EnhanceVideoEditor.SizeListener() {
				@Override
				public void onSizeChanged(EnhanceVideoEditor editor, int width, int height) {
					videoWidth = width;
					videoHeight = height;
				}
			});

			editor.setFinishListener(new EnhanceVideoEditor.FinishListener() {
				@Override
				public void onFinish(EnhanceVideoEditor editor) {
					onEditorFinish(editor);
				}
			});

			editor.setErrorListener(new EnhanceVideoEditor.ErrorListener() {
				@Override
				public boolean onError(EnhanceVideoEditor editor, int what, int extra) {
					EnhancePlaybackView.this.running = false;
					error = true;
					removeCallbacks(positionUpdater);
					if (listener != null)
						return listener.onError(EnhancePlaybackView.this, what, extra);
					return false;
				}
			});

			editor.setStateListener(stateListener);

			EnhanceVideoEditor.setMediaList(mediaList);

			for (int i = 0; i < mediaList.size(); i++) {
				editor.addMedia(mediaList.get(i));
			}

			for (AudioObject obj : audioList) {
				editor.addAudio(obj, false);
			}

			editor.setRenderer(renderer);
			editor.setStreamType(streamType);
			editor.setFilter(filterType);
			editor.setAudioOptions(muted, volume, getFrameRate());

			// The editor is built but not started, so play, toggle and seek only record pending
			// requests until onEditorStarted runs.
			running = true;
			attached = false;
			return true;
		}

		return false;
	}

	public void stop() {
		if (attached && editor != null)
			editor.pause();
		removeCallbacks(positionUpdater);

		setKeepScreenOn(false);
		setVolumeStream(-2147483648);
	}

	public void play() {

		try {
			// If the editor is not attached yet, play only sets pendingStart and starts building
			// one, and onEditorStarted calls play again.
			if (attached && editor != null) {
				if (!isPlaying()) {
					editor.start();
				}

				setKeepScreenOn(true);
				// Removing the runnable before posting it keeps repeated play calls from running
				// two progress loops.
				removeCallbacks(positionUpdater);
				post(positionUpdater);
				setVolumeStream(AudioManager.STREAM_MUSIC);
			}else {
				pendingStart = true;
				startEditor();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getPosition() {
		if (attached && editor != null) {
			return editor.getCurrentPosition();
		}
		return 0;
	}


	public void clearMedia() {
		mediaList.release();
		mediaList.clear();
		audioList.clear();
		removeCallbacks(positionUpdater);
		stopEditor(false);
	}

	public int getVideoWidth() {


		return videoWidth;
	}

	public int getVideoHeight() {

		return videoHeight;
	}

	public void setVolume(float v) {
		// The volume is stored so that an editor built later also receives it.
		volume = v;
		if (attached && editor != null) {
			editor.setAudioOptions(muted, volume, getFrameRate());
		}
	}



	public interface PlaybackListener {
		void onStart(EnhancePlaybackView v);

		void onProgress(EnhancePlaybackView v, int time);

		boolean onError(EnhancePlaybackView v, int what, int extra);

		void onStop(EnhancePlaybackView v);

	}

	public void setPlaybackListener(PlaybackListener l) {
		this.listener = l;
	}

	public void setStateListener(EnhanceVideoEditor.StateListener l) {
		stateListener = l;
	}

	protected void onEditorStarted(EnhanceVideoEditor editor) {
		synchronized (this) {
			attached = true;
			running = false;
			// apply requests made before the editor was ready
			if (this.pendingPosition >= 0) {
				play();
				toggle();
				seekTo(pendingPosition);
				pendingPosition = -1;
			}

			if (pendingStart) {
				pendingStart = false;
				play();
			}

			if (playPending)
				toggle();

			if (this.listener != null)
				listener.onStart(this);
		}
	}

	protected void onEditorFinish(EnhanceVideoEditor editor) {
		if (listener != null) {
			// A final progress equal to the duration is reported only when no error ended
			// playback.
			if (!error)
				listener.onProgress(this, getDuration());
			listener.onStop(this);
		}
		removeCallbacks(positionUpdater);
		setVolumeStream(-2147483648);
	}

	@Override
	public void onViewPause() {
	}

	@Override
	public void onViewResume() {
	}

	public boolean addMedia(MediaObject e) {
		// Media can only be added before the editor attaches; a null item, or any item after
		// attach, returns false.
		return !attached && e != null ? mediaList.add(e) : false;
	}



	public void setMuted(boolean muted) {
		this.muted = muted;
		if (attached && editor != null) {
			editor.setMuted(muted);
		}
	}

	public boolean removeMedia(int index) {
		// An out-of-range index leaves the list unchanged. The result comes only from the editor,
		// or is false when there is none.
		if (index >= 0 && index < mediaList.size())
			mediaList.remove(index);
		return editor != null ? editor.removeMedia(index) : false;
	}

	public boolean addAudio(AudioObject obj, boolean replace) {
		// If replace is true and obj is null, the list is simply cleared.
		if (replace) {
			audioList.clear();
		}
		if (obj != null)
			audioList.add(obj);

		return editor != null ? editor.addAudio(obj, replace) : false;
	}

	public void release() {
		stop();
		clearMedia();
		stopEditor(true);
		if (this.renderer != null) {
			this.renderer.release();
			this.renderer = null;
		}

		System.gc();
	}

	public EnhanceVideoEditor getEditor() {
		return editor;
	}

	public int getDuration() {
		return editor != null ? editor.getDuration() : 0;
	}

	public boolean isPlaying() {
		return editor != null ? editor.isPlaying() : false;
	}

	public void toggle() {
		// Before attach, toggle starts building an editor and sets playPending, so onEditorStarted
		// calls toggle again.
		if (!attached) {
			startEditor();
			playPending = true;
		}else if (attached && editor != null) {
			editor.stopPlayback();
			removeCallbacks(positionUpdater);
			setKeepScreenOn(false);
			playPending = false;
		}
	}

	public void seekTo(int sec) {
		// Before attach, the seek target is stored and replayed by onEditorStarted.
		if (!attached) {
			startEditor();
			pendingPosition = sec;
		} else if (attached && editor != null) {
			editor.seekTo(sec);
		}
	}

	@Override
	protected void createRenderer() {
		// This check runs before any renderer is created, so the view cannot render until the
		// native library is initialized.
		if (!NativeLibLoader.isInitialized()) {
			throw new RuntimeException("Xpk SDK not initialized!");
		}
		renderer = new SurfaceRenderer(this);
		bindRenderer(renderer);
	}

	private float aspectRatio;
	private int filterType;

	/**
	 * The preview's output aspect ratio (width / height); 0 lets the media decide.
	 */
	public void setAspectRatio(float ratio) {
		aspectRatio = ratio;
	}

	/**
	 * The colour filter of the preview (0: none); kept for the editors built later.
	 */
	public void setFilter(int filterType) {
		// The filter is stored for editors built later and applied at once to the current editor.
		this.filterType = filterType;
		if (editor != null) {
			editor.setFilter(filterType);
		}
	}
}
