/*
 * Shows the camera through a GL view and feeds rendered textures to the recorder and to snapshots.
 * schedulePreview posts a PreviewRunnable after 100 ms. That runnable opens the camera, binds it
 * to the given SurfaceTexture, sets its orientation and gives the EGL context to the recorder.
 * After that, each new camera frame asks the GL view to render. onRenderFrame sends the texture to
 * the recorder while it is started and, when pendingSnapshot is set, starts the Previewer, whose
 * bitmap is flipped and saved. The switching flag, shared by onStop and switchCamera, makes the
 * renderer skip the first frame after the preview restarts, and defaultRotation drives sizes,
 * snapshots and flips.
 */
package com.rd.recorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.rd.car.RecorderStateException;
import com.rd.recorder.config.VideoConfig;
import com.rd.recorder.gl.PreviewGLView;
import com.rd.recorder.BitmapOps;
import com.rd.recorder.util.PermissionAcquirer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class CameraPreview extends BaseCameraView implements SurfaceTexture.OnFrameAvailableListener {

	private GL2Renderer renderer;
	/**
	 * Set 300 ms after requestSnapshot and cleared by the next onRenderFrame, so each set produces
	 * one snapshot.
	 */
	boolean pendingSnapshot;
	Previewer previewer;
	private PreviewGLView previewSurface;
	/**
	 * Bound to the main looper, so runnables posted to it, such as the delayed start, run on the
	 * UI thread; its messages go to this class's handleMessage.
	 */
	Handler mainHandler;
	/**
	 * Copy of the renderer's front-facing flag, taken when a snapshot starts; flipBitmap reads it
	 * later from the bitmap callback.
	 */
	private boolean renderMirrored;
	private final int retryLimit = 3;

	private ArrayList<String> items;


	public CameraPreview(Context context) {
		super(context);
		mainHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				CameraPreview.this.handleMessage(msg);
			}
		};

		pendingSnapshot = false;
		renderMirrored = false;
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		previewSurface = new PreviewGLView(context);
		renderer = new GL2Renderer(this);
		previewSurface.setGlVersion(2);
		previewSurface.attachRenderer(renderer);
		addView(previewSurface,param);
	}

	@Override
	public void setCustomData(ICustomData customData) {
		this.customData = customData;
		renderer.setCustomData(customData);
	}

	PreviewGLView startRecording() {
		return previewSurface;
	}

	@Override
	protected void prepareEncoder() {

	}


	@Override
	protected void onPreviewConfigChanged() {
		pendingData = null;
		configureSizes();
	}


	/**
	 * Runs after the base handling, pushes the front-facing flag from the preview config to the
	 * renderer, then recomputes sizes and display orientation.
	 */
	@Override
	protected void onCameraOpened() {
		super.onCameraOpened();
		renderer.setFacingFront(getPreviewConfig().isOption());
		configureSizes();
	}


	/**
	 * Swaps width and height for rotations 90 and 270, so a 1280x720 config at rotation 90 returns
	 * {720, 1280}; rotations 0 and 180 keep the order.
	 */
	@Override
	public int[] getVideoSize() {
		VideoConfig videoConfig = getPreviewConfig();
		int rotation = getCameraRotation();
		int[] array = new int[2];
		if (rotation % 180 == 0) {
			array[0] = videoConfig.getVideoWidth();
			array[1] = videoConfig.getVideoHeight();
		} else {
			array[0] = videoConfig.getVideoHeight();
			array[1] = videoConfig.getVideoWidth();
		}
		return array;
	}

	/**
	 * Applies the same swap to the preview, so a 1280x720 preview at rotation 270 gives the
	 * renderer and FaceDrawer 720x1280. It ends by reapplying the display orientation, which also
	 * refreshes defaultRotation when a camera is open.
	 */
	public void configureSizes() {
		VideoConfig previewConfig = getPreviewConfig();
		int i = getCameraRotation();
		if ((i % 180) != 0) {
			renderer.setPreviewSize(previewConfig.getPreviewHeight(), previewConfig.getPreviewWidth());
			FaceDrawer.start(getContext(),
					cameraId, i,
					previewConfig.getPreviewHeight(),
					previewConfig.getPreviewWidth());
		} else {
			renderer.setPreviewSize(previewConfig.getPreviewWidth(), previewConfig.getPreviewHeight());
			FaceDrawer.start(getContext(),
					cameraId,
					i,
					previewConfig.getPreviewWidth(),
					previewConfig.getPreviewHeight());
		}
		updateDisplayOrientation();

	}


	@Override
	protected boolean isEncoderReady() {
		return liveStarted;
	}

	@Override
	public List<String> getItems() {
		return items;
	}

	@Override
	public void onStartRequested() {
		// Defers the base start by 300 ms; startEncoding and cancelPendingPreview both remove this
		// runnable, so either one called inside that window cancels the start.
		mainHandler.postDelayed(delayedStartRunnable, 300);
	}

	// Runs the base start logic once the delay has passed.
	private Runnable delayedStartRunnable = new Runnable() {
		@Override
		public void run() {
			CameraPreview.super.onStartRequested();
		}
	};

	@Override
	public void startEncoding() {
		// Only cancels a start still waiting out the delay from onStartRequested.
		mainHandler.removeCallbacks(delayedStartRunnable);
	}

	/**
	 * A null list or reset builds six entries, "0" to "4" and then defaultValue; otherwise only
	 * defaultValue is appended. For example, buildItems(7, false) called twice gives 0,1,2,3,4,7
	 * and then adds a second 7. The same list is returned each time and getItems exposes it.
	 */
	public List<String> buildItems(int defaultValue,boolean reset) {
		if(items==null)
			items = new ArrayList<String>();
		else if(reset)
			items.clear();
		else {
			items.add("" + defaultValue);
			return items;
		}

		items.add("0");
		items.add("1");
		items.add("2");
		items.add("3");
		items.add("4");
		items.add("" + defaultValue);
		return items;

	}
	@Override
	public void applyFilter(String item) {
		if (!TextUtils.isEmpty(item)) {

			// An unparsable item leaves value at 0, so "abc" applies level 0; a null or empty item
			// changes nothing.
			int value = 0;
			try {
				value = Integer.parseInt(item);
			} catch (Exception e) {
			}
			int[] data;
			// With beautify enabled the renderer gets a second element, 259, after the level.
			if(RecorderManager.isBeautifyEnabled()){
				data=new int[]{value,259};
			}else{
				data=new int[]{value};
			}

			if (renderer != null) {
				renderer.setBeautifyConfig(data);
			}

		}
	}


	@Override
	public void destroy() {
		super.destroy();
		renderer.release();
	}


	public void updateDisplayOrientation() {

		if (camera != null) {
			// Stored so onRenderFrame and flipBitmap use the same rotation the display was given.
			defaultRotation = getCameraRotation();
			camera.setDisplayOrientation(defaultRotation);
		}
	}

	@SuppressLint("NewApi")
	void schedulePreview(SurfaceTexture holder, EGLContext context, int size) {
		// The run is delayed 100 ms on this view's queue and kept in pendingPreview so
		// cancelPendingPreview can remove it.
		pendingPreview = new PreviewRunnable(holder, context, size);
		this.postDelayed(pendingPreview, 100);
	}

	void cancelPendingPreview() {
		if (pendingPreview != null) {
			this.removeCallbacks(pendingPreview);
			pendingPreview = null;
		}
		// Also drops a delayed start still queued by onStartRequested.
		mainHandler.removeCallbacks(delayedStartRunnable);
	}

	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		// onStop and a successful switchCamera leave this flag set, so the first frame from the
		// restarted preview is skipped and the flag is cleared for the next switch.
		if (switching) {
			renderer.setSkipFrame(true);
			switching = false;
		}
		previewSurface.requestFrame();

	}

	public void onRenderFrame(EGLContext em, SurfaceTexture surface,
			int textureId, float[] transformMatrix, int[] fboMap, int width,
			int height, int surfacewidth, int surfaceheight, boolean isMirror,
			int renderMode) {

		// Each rendered texture reaches the recorder only while it is started.
		if (recorder.isStarted()) {
			long timestamp=surface.getTimestamp();
			// SurfaceTexture timestamps are in nanoseconds; a zero stamp falls back to
			// System.nanoTime, so the recorder never gets 0.
			if(timestamp==0){
                 timestamp = System.nanoTime();
			}
			recorder.setTextureId(textureId);
			recorder.sendTexture(timestamp,
								transformMatrix,fboMap);
		}
		if (pendingSnapshot) {
			pendingSnapshot = false;

			// The snapshot size is the camera's preview size, swapped at 90 or 270 degrees, so a
			// 1280x720 preview at 90 gives the Previewer 720x1280.
			Camera.Size size = camera.getParameters().getPreviewSize();
			renderMirrored = renderer.facingFront;
			if (defaultRotation == 90 || defaultRotation == 270) {
				previewer.start(em, size.height, size.width, renderMode, surface, captureState.outputPath,
						captureState.quality);
			} else {
				previewer.start(em, size.width, size.height, renderMode, surface, captureState.outputPath,
						captureState.quality);
			}

		}
	}

	/**
	 * Chooses a transform from the auto-exposure check, defaultRotation and renderMirrored, then
	 * draws the bitmap through it into a new ARGB_8888 bitmap of the same size. A few cases return
	 * the input unchanged, and rotations other than 0, 90, 180 and 270 keep the identity matrix,
	 * giving a plain copy.
	 */
	private Bitmap flipBitmap(Bitmap oldBitmap) {
		Matrix matrix = new Matrix();
		if (isAutoExposureAllowed()) {
			if (defaultRotation == 90) {


				if (renderMirrored) {
					return oldBitmap;
				} else {
					// Scaling by -1 and then shifting by the width maps x to width - x, so column
					// 0 of a 100-pixel-wide bitmap lands at 100: a horizontal mirror that stays on
					// the canvas.
					matrix.postScale(-1f, 1f);
					matrix.postTranslate(oldBitmap.getWidth(), 0f);

				}
			} else if (defaultRotation == 0) {

				if (renderMirrored) {
					// A 180-degree turn about the centre flips both axes at once.
					matrix.postRotate(180f, oldBitmap.getWidth() / 2f, oldBitmap.getHeight() / 2f);
				} else {
					// Vertical mirror: y maps to height - y.
					matrix.postScale(1f, -1f);
					matrix.postTranslate(0f, oldBitmap.getHeight());
				}

			} else if (defaultRotation == 180) {
				if (renderMirrored) {
					matrix.postRotate(180f, oldBitmap.getWidth() / 2f, oldBitmap.getHeight() / 2f);
				} else {
					matrix.postScale(1f, -1f);
					matrix.postTranslate(0f, oldBitmap.getHeight());
				}

			} else if (defaultRotation == 270) {
				if (renderMirrored) {
					return oldBitmap;
				} else {
					matrix.postScale(-1f, 1f);
					matrix.postTranslate(oldBitmap.getWidth(), 0f);
				}

			}

		} else {
			if (defaultRotation == 90) {
				 // Scaling about the centre mirrors horizontally without a separate translate.
				 matrix.postScale(-1f, 1f, oldBitmap.getWidth()/2f, oldBitmap.getHeight()/2f);

			} else if (defaultRotation == 0) {
			    if (renderMirrored) {
				    matrix.postScale(1f, -1f);
				    matrix.postTranslate(0f, oldBitmap.getHeight());
			    } else {
				    // Rotating about the centre, mirroring x and shifting by the width together
				    // map (x, y) to (x, height - y), a vertical flip.
				    matrix.postRotate(180f, oldBitmap.getWidth() / 2f, oldBitmap.getHeight() / 2f);
				    matrix.postScale(-1f, 1f);
				    matrix.postTranslate(oldBitmap.getWidth(), 0f);
			    }
			} else if (defaultRotation == 180) {
				matrix.postScale(1f, -1f);
				matrix.postTranslate(0f, oldBitmap.getHeight());

			} else if (defaultRotation == 270) {
				if (!renderMirrored) {
					return oldBitmap;
				}
				 matrix.postScale(-1f, 1f, oldBitmap.getWidth()/2f, oldBitmap.getHeight()/2f);
			}

		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		Bitmap newBitmap = Bitmap.createBitmap(oldBitmap.getWidth(),
				oldBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawBitmap(oldBitmap, matrix, paint);
		canvas.save();
		return newBitmap;
	}

	/**
	 * A capture size with the same aspect ratio scales the bitmap, up or down. Otherwise a target
	 * smaller on both sides is cropped, and any other case saves the bitmap as is. For a 1280x720
	 * bitmap, 640x360 scales, 480x480 crops and 2000x500 saves the original. Save errors are
	 * printed.
	 */
	private void saveBitmap(Bitmap bitmap, int quality, String path) {
		Bitmap dstBmp = null;
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		// A captureState.height of 0 makes this ratio infinite or NaN in double arithmetic, so
		// it never equals a finite bitmap ratio.
		double ratio = 1.0 * captureState.width  / captureState.height;

		if (ratio == 1.0 * bitmapWidth / bitmapHeight) {
			dstBmp = BitmapOps.scale(bitmap,
					captureState.width, captureState.height);
		} else {
			if (captureState.width < bitmapWidth && captureState.height < bitmapHeight) {
				dstBmp = BitmapOps.crop(bitmap,
						captureState.width, captureState.height);
			}
		}

		try {
			if (dstBmp != null) {
				BitmapOps.save(dstBmp, quality, path);
				dstBmp.recycle();
			} else {
				BitmapOps.save(bitmap, quality, path);
			}
			bitmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		// Restarts the preview with recomputed sizes and sets switching so the first new frame is
		// skipped; while a restart or switch is pending the call does nothing.
		if (!switching) {
			switching = true;
			try {
				if (camera != null) {
					camera.stopPreview();
					configurePreviewSize();
					configureSizes();
					camera.startPreview();
					startFaceDetection();
				}
			} catch (Exception e) {

			}
		}


	}



	@Override
	public boolean switchCamera() {

		// Only one switch runs at a time; a call made while switching returns false at once.
		if (!switching) {
			switching = true;

		} else {
			return false;
		}
		// The current camera is stopped and released before the next one is opened.
		if (camera != null) {
			stopFaceDetection();
			camera.stopPreview();
			camera.setPreviewCallbackWithBuffer(null);
			camera.release();
			camera = null;
		}
		int count = getCameraCount();
		// Cycles through the ids, so with 2 cameras id 1 becomes 0.
		cameraId = (cameraId + 1) % count;

		try {
			// Without per-id open support the default camera is opened, whatever cameraId now
			// holds.
			if (PermissionAcquirer.supportsCameraId()) {
				camera = Camera.open(cameraId);
			} else {
				camera = Camera.open();
			}

			if (camera != null) {
				if (zoomHandler != null) {
					zoomHandler
							.setMainCamera(camera);
				}

				configurePreviewSize();
				recorder.setOrientation(getDisplayOrientation());
				setCameraParameters();
				if (zoomHandler != null) {
					zoomHandler.initializeZoom();
				}
				renderer.setFacingFront(getPreviewConfig().isOption());
				defaultRotation = getPreviewRotation();
				camera.setDisplayOrientation(defaultRotation);

				try {
					camera.setPreviewTexture(renderer.getSurfaceTexture());
				} catch (IOException e) {
					e.printStackTrace();
				}

				camera.startPreview();
				startFaceDetection();
				faceHandler.postDelayed(delayedRunnable, 1000);
				// An active live session is restarted on the new camera.
				if (liveStarted) {
					restartLive();
				}

				// switching stays set here; the first frame from the new camera clears it.
				return true;
			}
		} catch (Exception e) {
			Log.e("CameraPreview", "switchCamera failed", e);
		}

		// Reached when the open returned null or a step threw; clearing the flag lets a later
		// switch run.
		switching = false;
		return false;
	}

	@Override
	protected void requestSnapshot() {
		// Each call makes a new Previewer whose callback flips and saves the bitmap on the
		// Previewer's own thread. pendingSnapshot is set 300 ms later, so the next rendered frame
		// starts the capture.
		if (isSurfaceReady() && isCameraReady()) {

			previewer = new Previewer(new Previewer.Callback() {

				@Override
				public void onBitmap(Bitmap bitmap) {
					if (bitmap != null) {
						bitmap = flipBitmap(bitmap);
						saveBitmap(bitmap, previewer.getOrientation(), previewer.getFilePath());
					}
				}

			});
			this.postDelayed(new Runnable() {

				@Override
				public void run() {
					pendingSnapshot = true;
				}
			},300);
		}
	}


	@Override
	protected void refreshFilter(boolean isSwitching) {
		// Reapplies the renderer's current level in the same format as applyFilter.
		int beautyLevel = renderer.getBeautifyParam();
		int[] mextura=null;
		if(RecorderManager.isBeautifyEnabled()){
			mextura=new int[]{beautyLevel,259};
		}else{
			mextura=new int[]{beautyLevel};
		}
		if (renderer != null) {
			renderer.setBeautifyConfig(mextura);
		}
	}

	private class PreviewRunnable implements Runnable {

		EGLContext context;
		SurfaceTexture texture;

		public PreviewRunnable(SurfaceTexture texture, EGLContext context,
				int retryCount) {
			this.texture = texture;
			this.context = context;

		}

		@Override
		public void run() {
			// Does nothing unless the view is prepared; pendingPreview is cleared at the end
			// either way.
			if (viewPrepared) {

				prepareCamera();
				if (camera != null) {
					// The listener is set before the preview starts so frames reach
					// onFrameAvailable.
					texture.setOnFrameAvailableListener(CameraPreview.this);


					try {
						camera.setPreviewTexture(texture);

						int surfaceRotation = getCameraRotation();
						defaultRotation = surfaceRotation;
						camera.setDisplayOrientation(defaultRotation);
						camera.startPreview();
						faceHandler.postDelayed(delayedRunnable, 1000);

						// Reports status 1, then resets the recorder's frame index and gives it
						// the EGL context passed to schedulePreview.
						RecorderManager.notifyStatus(1,"打开预览成功");
						recorder.setFrameIndex(-1);
						recorder.setEglContext(context);
					} catch (Exception e) {

						Log.e("textureview", "onSetCameraTexture->" + "-2"
								+ "-msg:->" + e.getMessage()+"------viewPrepared:"+viewPrepared);
						// A failure while binding or starting the preview is reported as error -2
						// only while the view is still prepared; the view is then destroyed.
						if(viewPrepared){
							RecorderStateException ex = new RecorderStateException(-2,
									e.getMessage());
							RecorderManager.notifyError(getContext(), 0,
									ex);

						}
						destroy();
					}

				}
			}
			pendingPreview = null;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		// The base handler sees every message first; message 1 also resets the renderer and is
		// reported as handled.
		if (msg.what == 1) {
			if (renderer != null) {
				renderer.resetMethodState();
			}
			return true;
		} else {
			return false;
		}

	}

	private PreviewRunnable pendingPreview;


}
