/*
 * Captures one frame of a shared GL texture into a bitmap on its own looper thread. start spawns
 * the thread, blocks until its handler exists, then queues the config. The thread builds an EGL
 * core sharing the caller's context and an offscreen surface of the given size. The seven-argument
 * start then queues the texture id and the frame, and because one thread handles messages in
 * order, the frame is drawn after both. Drawing reads the surface into a bitmap, passes it to the
 * callback on that thread, and queues resource release and looper shutdown, after which run clears
 * its flags.
 */
package com.rd.recorder;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.graphics.gles.EglCore;
import com.graphics.gles.FullFrameRect;
import com.graphics.gles.OffscreenSurface;
import com.graphics.gles.Texture2dProgram;

import java.io.IOException;
import java.lang.ref.WeakReference;

class Previewer implements Runnable {
	private static final String LOG_CLASSID = "EglShotView";
	/**
	 * Guards running, ready and handler between the caller and the capture thread; start waits on
	 * it until run has built the handler.
	 */
	private Object lock = new Object();
	private boolean running;
	private boolean ready;

	private volatile PreviewHandler handler;


	/**
	 * Filled on the caller's thread and sent as the message object itself, so the capture thread
	 * reads this same array.
	 */
	private float[] transformMatrix = new float[16];
	private int textureId;


	private EglCore eglHelper;
	private OffscreenSurface screenshot;
	private FullFrameRect renderFilter;

	private String filePath;
	private int orientation;

	private Callback callback;

	public interface Callback {
		void onBitmap(Bitmap b);
	}

	public Previewer(Callback callback) {
		this.callback = callback;

	}

	/**
	 * Both follow-up calls return early unless the thread is ready, which the blocking start
	 * ensures; the texture id is queued first, so it is set before the frame is drawn.
	 */
	public void start(EGLContext eglContext, int width, int height, int textureId,
			SurfaceTexture surfacetexture, String filepath, int orientation) {
		start(new TexturePreviewConfig(width, height, eglContext, filepath, orientation));

		requestTextureId(textureId);
		deliverFrame(surfacetexture);
	}


	public String getFilePath() {
		return filePath;
	}

	public int getOrientation() {
		return orientation;
	}


	/**
	 * If a thread is already running it only logs and returns without sending a config; a
	 * seven-argument start then still queues its texture id and frame to that thread.
	 */
	public void start(TexturePreviewConfig config) {

		synchronized (lock) {
			if (running) {
				Log.w(LOG_CLASSID, "Previewer thread already running");
				return;
			}
			running = true;
			Thread t = new Thread(this, "ScreenShot");
			t.start();

			// The loop re-checks ready after each wake and ignores interrupts, so start keeps
			// blocking until run sets ready.
			while (!ready) {
				try {
					lock.wait();
				} catch (InterruptedException ie) { }
			}
		}

		handler.sendMessage(handler.obtainMessage(
				PreviewHandler.MSG_START, config));

	}


	/**
	 * Release is queued before shutdown, so EGL objects are freed on the thread that owns them
	 * before its loop ends; with no handler nothing happens.
	 */
	public void stopRendering() {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(PreviewHandler.MSG_STOP_RENDER));
			handler.sendMessage(handler.obtainMessage(PreviewHandler.MSG_SHUTDOWN));
		}



	}


	public void deliverFrame(SurfaceTexture surfacetexture) {
		synchronized (lock) {
			if (!ready) {
				return;
			}
		}
		surfacetexture.getTransformMatrix(transformMatrix);
		long timestamp = surfacetexture.getTimestamp();
		// Zero-timestamp frames are dropped and the thread is shut down, so no capture happens
		// and the callback is never called.
		if (timestamp == 0) {
			Log.w(LOG_CLASSID, "HEY: got SurfaceTexture with timestamp of zero");
			stopRendering();
			return;
		}
		// The 64-bit timestamp is split, with arg1 holding the high 32 bits and arg2 the low;
		// 0x100000005 gives 1 and 5.
		handler.sendMessage(handler.obtainMessage(PreviewHandler.MSG_FRAME_AVAILABLE,
				(int) (timestamp >> 32), (int) timestamp, transformMatrix));

	}


	public void requestTextureId(int id) {
		synchronized (lock) {
			if (!ready) {
				return;
			}
		}
		handler.sendMessage(handler.obtainMessage(PreviewHandler.MSG_SET_TEXTURE_ID, id, 0, null));
	}

	@Override
	public void run() {
		// The looper is prepared before the handler is built so the handler binds to this thread;
		// notify then releases the waiting start.
		Looper.prepare();
		synchronized (lock) {
			handler = new PreviewHandler(this);
			ready = true;
			lock.notify();
		}
		Looper.loop();

		// Runs once the looper quits, letting a later start create a fresh thread.
		synchronized (lock) {
			running = false;
			ready = false;
			handler = null;
		}
	}

	private static class PreviewHandler extends Handler {
		private static final int MSG_START = 0;
		private static final int MSG_STOP_RENDER = 1;
		private static final int MSG_FRAME_AVAILABLE = 2;
		private static final int MSG_SET_TEXTURE_ID = 3;
		private static final int MSG_INIT_TEXTURE = 4;
		private static final int MSG_SHUTDOWN = 5;

		/**
		 * A weak reference, so queued messages do not keep the Previewer alive; messages arriving
		 * after it is collected are dropped.
		 */
		private WeakReference<Previewer> previewer;

		public PreviewHandler(Previewer previewer) {
			this.previewer = new WeakReference<Previewer>(previewer);
		}

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;


			Object obj = msg.obj;
			Previewer thiz = previewer.get();

			if (thiz == null) {
				Log.w(LOG_CLASSID, "PreviewerHandler.handleMessage: Previewer is null");
				return;
			}

			switch (what) {


				case MSG_START:
					thiz.applyConfig((TexturePreviewConfig) obj);
					break;
				case MSG_STOP_RENDER:
					thiz.renderFrameStep();
					break;
				case MSG_FRAME_AVAILABLE:
					// Masking the low half stops sign extension, so an arg2 of -1 contributes
					// 0xffffffff rather than all 64 bits set.
					long timestamp = (((long) msg.arg1) << 32) |
							(((long) msg.arg2) & 0xffffffffL);
					thiz.renderFrame((float[]) obj, timestamp);
					break;
				case MSG_SET_TEXTURE_ID:
					thiz.setTextureId(msg.arg1);
					break;

				case MSG_INIT_TEXTURE:
					thiz.initEgl((EGLContext) msg.obj);
					break;

				case MSG_SHUTDOWN:
					Looper.myLooper().quit();
					break;
				default:
					throw new RuntimeException("Unhandled msg what=" + what);
			}
		}
	}

	private class TexturePreviewConfig {
		int width;
		int height;
		String filePath;
		int orientation;
		EGLContext eglContext;

		public TexturePreviewConfig(int width, int height, EGLContext eglContext,
				String filepath, int orientation) {
			this.width = width;
			this.height = height;
			this.filePath = filepath;
			this.orientation = orientation;
			this.eglContext = eglContext;
		}

		@Override
		public String toString() {
			return "TexturePreviewConfig [mWidth=" + width
					+ ", mHeight=" + height + ", mfilepath=" + filePath
					+ ", mEglContext=" + eglContext + "]";
		}


	}

	/**
	 * Path and orientation are kept for the callback, which reads them back through the getters.
	 */
	private void applyConfig(TexturePreviewConfig config) {
		this.filePath = config.filePath;
		this.orientation = config.orientation;

		initSizedEgl(config.eglContext, config.width, config.height);
	}

	/**
	 * One frame per start: draw, read back, then tear down.
	 */
	private void renderFrame(float[] matrix, long timestamp) {

		renderFilter.drawFrame(textureId, matrix);

		deliverBitmap();

		stopRendering();
	}


	private void renderFrameStep() {
		releaseResources();

	}

	/**
	 * Releases the program, the surface and the EGL core in that order, nulling each so a repeat
	 * call skips it.
	 */
	private void releaseResources() {
		if (renderFilter != null) {
			renderFilter.release(false);
			renderFilter = null;
		}
		if (screenshot != null) {
			screenshot.release();
			screenshot = null;
		}
		if (eglHelper != null) {
			eglHelper.release();
			eglHelper = null;
		}

	}


	private void setTextureId(int id) {
		textureId = id;
	}

	/**
	 * Needs a prior initSizedEgl, since it dereferences all three objects; the surface is made
	 * current again before the program is rebuilt.
	 */
	private void initEgl(EGLContext ctx) {
		renderFilter.release(false);
		screenshot.releaseEglSurface();
		eglHelper.release();
		eglHelper = new EglCore(ctx, 0);
		screenshot.makeCurrent();

		renderFilter = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
	}


	private void deliverBitmap() {
		try {
			// Unreachable throw that keeps the IOException handler below valid.
			if (false) {
				throw (IOException) null;
			}
			Bitmap bm = screenshot.captureBitmap();
			if (callback != null) {
				// The callback runs on the capture thread; on an IOException it receives null.
				callback.onBitmap(bm);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			if (callback != null) {
				callback.onBitmap(null);
			}
		}

	}



	private void initSizedEgl(EGLContext ctx, int width, int height) {
		eglHelper = new EglCore(ctx, 0);
		screenshot = new OffscreenSurface(eglHelper, width, height);
		// The surface is made current before the program is built, since GL objects need a current
		// context.
		screenshot.makeCurrent();

		renderFilter = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
	}

}
