/*
 * Runs camera preview rendering on the GL thread by stepping through renderState in onDrawFrame.
 * State 1 waits one frame, state 2 builds the native configuration once the preview and surface
 * sizes are both known, and state 3 renders and hands each frame to cameraPreview.onRenderFrame.
 * Size changes drop the state back to 2 so the configuration is rebuilt. Native methods do the GL
 * work. A Handler-driven loader polls customData for an overlay bitmap and passes it to native
 * code under the renderer's monitor, which frame rendering also holds.
 */
package com.rd.recorder;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rd.recorder.config.VideoConfig;
import com.rd.recorder.gl.RecorderGLView;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/*
 * Camera Processer in GLThread.
 */

class GL2Renderer implements RecorderGLView.Renderer {
	private static String TAG = "GL2Renderer";

	private CameraPreview cameraPreview;
	private SurfaceTexture surfaceTexture;
	private int textureId;
	private int configHandle;
	private boolean ready=false;
	private int m_nNativeHandle;
	private int surfaceWidth;
	private int surfaceHeight;
	private int previewWidth;
	private int previewHeight;//视频宽高
	boolean facingFront;
	private int renderState;
	private final float[] transformMatrix = new float[16];
	private int cameraId;
	private int[] beautifyConfig;
	/**
	 * Default beautify settings, used only when RecorderManager reports beautify enabled;
	 * getBeautifyParam reads element 0.
	 */
	private final int[] beautifyParams = new int[] { 0, 0x0103 };
	private Object lock = new Object();
	public GL2Renderer(CameraPreview cameraPreview) {
		this.cameraPreview = cameraPreview;
		// When beautify is disabled the config stays null, so getBeautifyParam returns 0 and null
		// reaches the native renderer.
		int[] beautifyParams = RecorderManager.isBeautifyEnabled() ? this.beautifyParams : null;
		beautifyConfig = beautifyParams;
	}

	public void setBeautifyConfig(int[] beautifyConfig) {
		this.beautifyConfig = beautifyConfig;
	}

	public int getBeautifyParam() {
		return beautifyConfig != null ? beautifyConfig[0] : 0;
	}

	public SurfaceTexture getSurfaceTexture() {
		return surfaceTexture;
	}

	public void setFacingFront(boolean facingFront) {
		this.facingFront = facingFront;
		setFacingFrontCamera(this.facingFront, cameraPreview.getCameraId());
	}

	public void setPreviewSize(int width, int height) {
		synchronized (lock) {
			this.previewWidth = width;//视频宽
			this.previewHeight = height;//视频高
			// A built (3) or pending (2) configuration returns to 2 so the next frame rebuilds it
			// with the new size; states 0 and 1 are left alone so the one-frame wait after
			// creation still happens.
			if (renderState >= 2)
				renderState = 2;
			postState(1);
		}
	}

	private void postState(int state) {
		cameraPreview.startRecording().setState(state);
	}

	void resetMethodState() {
		setMethodState(0);
	}

	public void clearPreviewSize() {
		synchronized (this) {
			previewHeight = previewWidth = -1;
		}
	}

	@Override
	public void onPreDraw(GL10 gl) {

	}

	public void setCustomData(ICustomData customData) {
		this.customData = customData;
	}

	@Override
	public void onPostDraw(GL10 gl) {

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		cameraPreview.rendering = true;
		// The native texture must exist before the SurfaceTexture wraps it, and filters load
		// before the preview is scheduled against that texture and the current EGL context.
		textureId = initilize();
		surfaceTexture = new SurfaceTexture(textureId);
		renderState = 1;
		loadFilters();
		cameraPreview.schedulePreview(surfaceTexture, EGL14.eglGetCurrentContext(), textureId);
		postState(1);
		cameraPreview.onEglReady();

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
		// Same rule as setPreviewSize: a surface resize forces the configuration to be rebuilt on
		// the next frame.
		if (renderState > 2)
			renderState = 2;
		postState(1);
	}

	@Override
	public void onSurfaceDestroyed(GL10 gl) {
		cameraPreview.rendering = false;
		cameraPreview.cancelPendingPreview();
		cameraPreview.releaseFilters();
		cameraPreview.stopPreview();
		if (surfaceTexture != null) {
			// The listener is detached before release so no frame callback reaches a released
			// texture.
			surfaceTexture.setOnFrameAvailableListener(null);
			surfaceTexture.release();
			surfaceTexture = null;
		}
		postState(1);
		release();
	}

	public boolean skipFrame = false;

	public void setSkipFrame(boolean skipFrame) {
		this.skipFrame = skipFrame;
	}

	private long timestamp = 0;

	private int methodState = 0;

	public void setMethodState(int methodState) {
		this.methodState = 0;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		switch (renderState) {
		case 0:
			break;
		case 1:
			renderState = 2;//等待调用或 相机改变大小
			break;
		case 2:
			// All four sizes must be positive; after clearPreviewSize sets them to -1, the
			// renderer stays in state 2 until a new preview size arrives.
			if (previewWidth > 0 && previewHeight > 0 && surfaceWidth > 0 && surfaceHeight > 0) {
				synchronized (lock) {

					cameraId = cameraPreview.getCameraId();
					VideoConfig config = new VideoConfig();
					config.setSourceSize(surfaceWidth, surfaceHeight);
					config.setPreviewSize(previewWidth, previewHeight);
					config.setOption(facingFront);
					int[] buildConfig = config.getSettings();

					configHandle = initilizeConfiguration(buildConfig, cameraId);

					// A handle of -1 means native configuration failed; the state stays 2 and the
					// build is retried next frame.
					if (-1 != configHandle) {
						GLES20.glClearColor(0, 0, 0, 1);
						renderState = 3;
					}
					// The first state-3 frame only latches the camera image and is not rendered or
					// encoded.
					setSkipFrame(true);
				}
			}
			break;
		case 3:
			postState(0);
			// Shares the monitor with the handler's overlay updates, so the native overlay bitmap
			// cannot change mid-frame.
			synchronized (this) {
				if (!skipFrame) {
					handler.post(customFrameLoader);
					renderFrameFace(cameraPreview.faceBitmap);
					// The texture must be latched before reading the transform matrix, so the
					// matrix matches this frame.
					surfaceTexture.updateTexImage();
					surfaceTexture.getTransformMatrix(transformMatrix);
					int renderPreivewData = renderPreivewData(beautifyConfig, transformMatrix, RecorderManager.getBeautifyLevel());//渲染内存数据
					cameraPreview.onRenderFrame(EGL14.eglGetCurrentContext(), surfaceTexture, configHandle,
							transformMatrix, beautifyConfig, textureId, cameraId, previewWidth, previewHeight,
							facingFront, renderPreivewData);//编码纹理
				} else {
					// A skipped frame is still consumed, so the SurfaceTexture keeps receiving new
					// camera frames.
					surfaceTexture.updateTexImage();
					setSkipFrame(false);
				}
				break;
			}
		}
	}

	/**
	 * Each asset under "filter" must start with a number before its first '-', e.g. "3-warm" gives
	 * id 3; names that fail to parse are skipped, and first is true only for the first name that
	 * parses.
	 */
	private void loadFilters() {
		try {
			String[] filters = cameraPreview.getResources().getAssets().list("filter");
			boolean first = true;
			if (filters != null)
				for (int i = 0; i < filters.length; i++) {
					String file = null;
					try {
						file = filters[i];
						String[] splitFilename = file.split("-");
						if (splitFilename != null && splitFilename.length > 0) {
							int filterId = Integer.parseInt(splitFilename[0]);
							cameraPreview.buildItems(filterId, first);
							String filterFile = "filter/" + file;
							loadFilter(filterId, filterFile);
							first = false;
						}
					} catch (Exception e) {
					}
				}
		} catch (IOException e) {
		}
	}

	private boolean loadFilter(int metaFilterId, String filterFile) {
		boolean res = true;
		try {
			// The whole asset is read into one array sized by available() and passed to native
			// code with its id.
			InputStream is = cameraPreview.getResources().getAssets().open(filterFile);
			int siz = is.available();
			byte[] data = new byte[siz];
			is.read(data);
			is.close();
			int filterId = initilizeFilter(metaFilterId, data);
			if (filterId < 0) {
				Log.e(TAG, "Initilize camera filter failed!");
			}
			res = false;
		} catch (Exception e) {
		}
		return res;
	}

	private native void setFacingFrontCamera(boolean facingFront, int cameraId);
	private native int initilize();
	private native int renderPreivewData(int[] beautifyConfig, float[] transformMatrix, int beautifyLevel);
	private native int initilizeFilter(int filter, byte[] data);
	private native int initilizeConfiguration(int[] data, int cameraId);
	native void release();
	public native void renderFrameFace(Bitmap faceBitmap);
	public native void initilizeCustomFrameBmp(Bitmap bmp);

	ICustomData customData;
	long lastFrameTime;
	Bitmap customBitmap = null;
	private int runCount = 0;
	private boolean customFrameValid = true;
	/**
	 * Runs on the handler's thread: null or recycled bitmaps send CLEAR, otherwise SET with the
	 * new bitmap.
	 */
	Runnable customFrameLoader = new Runnable() {

		@Override
		public void run() {
			if (customData != null) {
				lastFrameTime = System.currentTimeMillis();
				Bitmap bmp = customData.getBmp();
				if (bmp == null || bmp.isRecycled()) {//已无新的更新,清空
					handler.obtainMessage(MSG_CUSTOM_FRAME_CLEAR).sendToTarget();
					return;
				}
				// The previous bitmap is recycled only when a different object arrives, so
				// returning the same bitmap repeatedly keeps it alive.
				if (customBitmap != null && customBitmap != bmp && !customBitmap.isRecycled())
					customBitmap.recycle();
				handler.obtainMessage(MSG_CUSTOM_FRAME_SET, bmp).sendToTarget();
				customBitmap = bmp;
			} else {
				handler.obtainMessage(MSG_CUSTOM_FRAME_CLEAR).sendToTarget();
			}
		}
	};
	public boolean customFrameShown = false;
	private final int MSG_CUSTOM_FRAME_SET = 56;
	private final int MSG_CUSTOM_FRAME_CLEAR = 57;
	Handler handler = new Handler() {
		// SET gives the bitmap to native code and marks it shown; CLEAR passes null. The loader's
		// pending posts are removed after each message so they don't pile up from per-frame
		// posting.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CUSTOM_FRAME_SET:
				//set data
				synchronized (GL2Renderer.this) {
					initilizeCustomFrameBmp((Bitmap) msg.obj);
					customFrameShown = true;
				}
				break;
			case MSG_CUSTOM_FRAME_CLEAR:
				//clear
				synchronized (GL2Renderer.this) {
					customFrameShown = false;
					initilizeCustomFrameBmp(null);
				}
				break;
			}
			handler.removeCallbacks(customFrameLoader);

		};
	};
	private boolean customFrameEnabled = true;
}
