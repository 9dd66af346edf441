/*
 * Camera preview view on the legacy Camera API that feeds NV21 preview frames to a recorder for
 * live encoding and can turn one frame into a saved still image. SurfaceViewSetupTask adds a
 * SurfaceView whose holder calls back into this view; surfaceCreated posts StartPreviewTask, and
 * startRecording opens the camera, configures the recorder and starts the preview with one reused
 * callback buffer. Each onPreviewFrame gives the frame to the recorder while live encoding runs,
 * hands it to a PreviewFrameThread when a capture is pending, and queues the buffer again. The
 * capture thread copies the frame into frameBuffer, then decodes, rotates, scales and saves it
 * under the view's lock and broadcasts the outcome.
 */
package com.rd.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.rd.recorder.config.VideoConfig;
import com.rd.recorder.BitmapOps;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

class CameraCoderView extends BaseCameraView implements Camera.PreviewCallback,
        SurfaceHolder.Callback {

    public CameraCoderView(Context context) {
        super(context);
        active = true;
        post(new SurfaceViewSetupTask(this));
    }

    /**
     * Handler
     */
    private final int MSG_START = 0x60, MSG_STOP = 97;
    /**
     * Runs PreviewHandler, which posts bitmapRecycler on message 96 and calls its recycle() on
     * message 97; PreviewSurfaceCallback sends both.
     */
    Handler handler = new PreviewHandler(this);

    /**
     * Preview view size
     */
    int previewWidth, previewHeight, surfaceWidth = 0, surfaceHeight = 0;

    /**
     * Preview view frame rate interval
     */
    int frameInterval = 0;

    /**
     * Created anew in PreviewSurfaceCallback.surfaceCreated each time the surface appears.
     */
    BitmapRecycler bitmapRecycler;

    /**
     * Recycles the preview bitmap when posted on the handler
     */
    class BitmapRecycler implements Runnable {
        /**
         * Only recycleBitmap is ever released; currentBitmap is the one that run() must spare.
         */
        private Bitmap currentBitmap, recycleBitmap = null;

        /**
         * Frees recycleBitmap at once, whatever currentBitmap is, and drops the reference so a
         * second call does nothing.
         */
        public void recycle() {
            if (recycleBitmap != null) {
                if (!recycleBitmap.isRecycled()) {
                    Log.e("recycle().....", "recycle...");
                    recycleBitmap.recycle();
                }
                recycleBitmap = null;
            }
        }

        @Override
        public void run() {
            // Unlike recycle(), this skips the bitmap when it is also the current one and keeps
            // the reference; the isRecycled check stops a second release.
            if (recycleBitmap != null) {
                if (currentBitmap != recycleBitmap) {
                    if (!recycleBitmap.isRecycled()) {
                        recycleBitmap.recycle();
                        Log.e("recycle().....", "run recycle...");
                    }
                }
            }
        }
    }

    private int cachedRotation = 0;

    /**
     * Callback preview activity
     */
    private Runnable delayedStart = new StartPreviewTask(this);

    /**
     * Encode YUV thread, building decoding and saving the screenshots
     */
    private PreviewFrameThread frameThread = null;

    /**
     * Screen capture thread
     */
    private class PreviewFrameThread extends Thread {
        /**
         * Copies the preview bytes at construction, on the preview callback thread, so the camera
         * can refill its buffer while this thread works on the copy. frameBuffer is reused unless
         * it is missing or smaller than the frame, and holding the view's lock keeps the copy from
         * overlapping a decode.
         */
        public PreviewFrameThread(byte[] data) {
            synchronized (CameraCoderView.this) {
                if (frameBuffer == null)
                    frameBuffer = ByteBuffer.allocate(data.length);
                if (frameBuffer.capacity() < data.length)
                    frameBuffer = ByteBuffer.allocate(data.length);
                ((Buffer) frameBuffer).rewind();
                frameBuffer.put(data);
            }
        }

        @Override
        public void run() {
            // Marking the capture busy stops captureFrame from starting another thread; any
            // failure reading the preview size leaves size null, so no decode happens.
            captureState.setBusy(true);
            Camera.Size size = null;
            try {
                if (camera != null)
                    size = camera.getParameters().getPreviewSize();
            } catch (Exception ignored) {
                size = null;
            }
            // Decoding thread
            synchronized (CameraCoderView.this) {
                if (size != null && frameBuffer != null) {
                    try {
                        decodeAndSave(size);
                    } catch (Exception ignored) {
                        // A failed decode or save still answers a pending request, with result -1
                        // and no path, and clears the flag so only one broadcast goes out.
                        synchronized (CameraCoderView.this) {
                            if (captureState.broadcastPending) {
                                getContext().sendBroadcast(RecorderMessageReceiver.createMessageIntent(-1, null));
                                captureState.broadcastPending = false;
                            }
                        }
                    }
                }
            }
            captureState.setBusy(false);
            // Clearing frameThread lets the next captureFrame build a fresh thread, since a Thread
            // can be started only once.
            frameThread = null;
            synchronized (CameraCoderView.this) {
                setCapturePending(false);
            }
            System.gc();
        }

        /**
         * Decoding file and save
         *
         * @param size
         * @throws IOException
         */
        private void decodeAndSave(Camera.Size size) throws IOException {
            YuvImage yuvimage = new YuvImage(
                    frameBuffer.array(), ImageFormat.NV21, size.width,
                    size.height, null);
            if (yuvimage != null) {
                Bitmap bmp = null;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The intermediate JPEG uses at least quality 80 even when a lower quality was
                // requested; the requested value is applied only on the final save.
                yuvimage.compressToJpeg(new Rect(0, 0, size.width, size.height),
                        Math.max(80, captureState.quality), baos);
                bmp = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
                baos.close();

                int w = bmp.getWidth(), h = bmp.getHeight();
                Matrix matrix = new Matrix();
                // When isAutoExposureAllowed returns true the image is mirrored horizontally
                // before the rotation.
                if (isAutoExposureAllowed()) {
                    matrix.postScale(-1, 1);
                }
                // A rotation of 90 is applied as is; other values turn the opposite way, e.g. 270
                // becomes (360-270)%360 = 90, 180 stays 180 and 0 adds no rotation.
                if (defaultRotation == 90) {
                    matrix.postRotate(90);
                } else {
                    int rotate = defaultRotation;
                    rotate = (360 - rotate) % 360;
                    if (rotate != 0)
                        matrix.postRotate(rotate);
                }
                Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix,
                        true);

                // Scaling keeps the aspect ratio and makes the bitmap cover the requested box:
                // 720x1280 into 1080x1080 has bmpRatio 0.5625 < 1, so it becomes 1080 wide and
                // 1080/0.5625 = 1920 high; 1280x720 becomes 1920x1080.
                double bmpRatio = rotated.getWidth() / (rotated.getHeight() + 0.0),
                        outputRatio = captureState.width / (captureState.height + 0.0);
                Bitmap bitmap = rotated;
                if (captureState.height > 0 && captureState.width > 0) {
                    if (bmpRatio == outputRatio) {
                        bitmap = BitmapOps.scale(rotated,
                                captureState.width, captureState.height);
                    } else if (bmpRatio > outputRatio) {
                        bitmap = BitmapOps.scale(
                                rotated,
                                (int) (captureState.height * bmpRatio),
                                captureState.height);
                    } else {
                        bitmap = BitmapOps.scale(rotated,
                                captureState.width,
                                (int) (captureState.width / bmpRatio));
                    }
                }
                // Storage
                String path = getOutputPath();
                // If no positive width and height were requested bitmap is the unscaled rotated one.
                BitmapOps.save(bitmap, captureState.quality, path);
                // free start
                if (!rotated.isRecycled())
                    rotated.recycle();
                // bitmap can be the same object as rotated, and createBitmap may return bmp
                // itself, so each isRecycled check stops a second recycle.
                if (!bitmap.isRecycled())
                    bitmap.recycle();
                if (!bmp.isRecycled())
                    bmp.recycle();
                // free end
                synchronized (CameraCoderView.this) {
                    // Each capture resets the request to its defaults and, if a reply is pending,
                    // broadcasts result 1 with the saved path.
                    captureState.width = captureState.height = 0;
                    captureState.quality = 80;
                    if (captureState.broadcastPending) {
                        getContext().sendBroadcast(RecorderMessageReceiver.createMessageIntent(1, path));
                        captureState.broadcastPending = false;
                    }
                }
            }
        }
    }

    @Override
    public void startEncoding() {
    }

    @Override
    public void setCustomData(ICustomData cdata) {
        customData = cdata;
    }


    @Override
    protected void prepareEncoder() throws IOException {
        // Binds the preview to the SurfaceView, queues the single preview buffer and registers
        // this view for buffered frames before the preview starts; the status message is skipped
        // while a camera switch runs.
        surfaceHolder = surfaceView.getHolder();
        if (camera != null) {
            camera.setPreviewDisplay(surfaceHolder);
            camera.addCallbackBuffer(previewBuffer);
            camera.setPreviewCallbackWithBuffer(this);
            defaultRotation = getRotation2();
            camera.setDisplayOrientation(defaultRotation);
            camera.startPreview();
            if (!switching) {
                RecorderManager.notifyStatus(1, "打开预览成功");
            }
        }
    }

    @Override
    protected void restartPreview() {
        // Stops and restarts the preview with a freshly computed orientation, notifies the
        // manager, then restarts FaceDrawer with preview width and height ordered by whether the
        // rotation is a multiple of 180.
        if (camera != null) {
            camera.stopPreview();
            defaultRotation = getRotation2();
            camera.setDisplayOrientation(defaultRotation);
            camera.setPreviewCallbackWithBuffer(this);
            camera.startPreview();
            RecorderManager.notifyRestart();
            VideoConfig config = getPreviewConfig();
            int rotate = getRotation2();
            if (rotate % 180 != 0) {
                FaceDrawer.start(getContext(), cameraId, rotate, config.getPreviewWidth(), config.getPreviewHeight());
            } else {
                FaceDrawer.start(getContext(), cameraId, rotate, config.getPreviewHeight(), config.getPreviewWidth());
            }
        }
    }

    @Override
    protected void prepareBuffers() {
        // The buffer is sized after the base preparation, then the preview starts; e.g. a 1280x720
        // preview needs 1280*720*12/8 = 1382400 bytes.
        super.prepareBuffers();
        // NV21 frames use 12 bits per pixel
        previewBuffer = new byte[(int) (getPreviewConfig()
                .getPreviewHeight()
                * getPreviewConfig().getPreviewWidth() * 12.0 / 8.0)];
        if (getPreviewConfig() != null) {
            startPreview();
        }
    }

    @Override
    public boolean switchCamera() {
        // switching stays true until startRecording's finally clears it, which stops
        // prepareEncoder from reporting a new preview. The current camera is released before the
        // next one opens, and cameraId cycles, e.g. with two cameras 0 -> 1 -> 0.
        switching = true;
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallbackWithBuffer(null);
            camera.release();
            camera = null;
        }
        int num = getCameraCount();
        cameraId = (cameraId + 1) % num;
        return startRecording();
    }


    @Override
    public void onStop() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Regaining focus retries startPreview; a failure is only logged.
        if (hasFocus) {
            try {
                startPreview();
            } catch (Exception exc) {
                Log.d(this.logTag, String.valueOf(exc.getMessage()));
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected boolean isEncoderReady() {
        // Readiness means the camera parameters applied and the callback buffer was registered
        // again; any exception, a null camera included, gives false.
        try {
            setCameraParameters();
            camera.addCallbackBuffer(previewBuffer);
            camera.setPreviewCallbackWithBuffer(this);
        } catch (Exception exc) {
            Log.d(this.logTag, "doStartVideoRecord error!");
            return false;
        }
        return true;
    }


    /**
     * Opens the camera by cameraId, using the id-less open on SDK 8 and below, then sets the
     * preview size, recorder orientation and video config before prepareEncoder starts the
     * preview. Parameters and zoom follow, live streaming restarts if it was on, and startPreview
     * runs. Any exception returns false, and switching is cleared on every path.
     */
    private boolean startRecording() {
        try {
            if (Build.VERSION.SDK_INT > 8) {
                camera = Camera.open(cameraId);
            } else {
                camera = Camera.open();
            }

            if (camera != null) {

                configurePreviewSize();

                recorder.setOrientation(getDisplayOrientation());
                recorder.setVideoConfig(getPreviewConfig());
                prepareEncoder();
                setCameraParameters();
                if (zoomHandler != null) {
                    zoomHandler.setMainCamera(camera);
                    zoomHandler.initializeZoom();
                }
                this.invalidate();
                if (liveStarted){
                restartLive();
                }
                startPreview();
            } else {
                return false;
            }
        } catch (Exception exc) {
            return false;
        } finally {
            switching = false;
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Defers the camera start by 100 ms through StartPreviewTask; surfaceDestroyed removes
        // this post if the surface goes first.
        this.postDelayed(delayedStart, 100);
    }

    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        // The base class sees every message first; only message 1 counts as handled here.
        return (msg.what == 1);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        holder.setFixedSize(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Marks the view inactive and cancels any pending delayed start before the camera is
        // released.
        active = false;
        this.removeCallbacks(delayedStart);
        release();
        if (!recorder.isStarted()) {
            stopRecording();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive after this.camera was cleared are dropped without queuing the buffer
        // again. Otherwise the same previewBuffer goes back to the camera, which delivers frames
        // only into queued buffers, so skipping this would stop further callbacks.
        if (this.camera != null) {
            if (liveStarted && recorder.isStarted()) {
                encodeFrame(data);
            }
            if (shouldCaptureFrame()) {
                captureFrame(data);
            }
            this.camera.addCallbackBuffer(previewBuffer);
        }
    }

    private void encodeFrame(byte[] frame) {
        recorder.setPreviewData(frame);
    }

    /**
     * Color effects
     */
    @Override
    public List<String> getSupportedColorEffects() {
        // Returns null when the camera is null, its parameters can't be read, or it reports no
        // effects.
        List<String> effects = null;
        try {
            Camera.Parameters params = camera.getParameters();
            if (params != null) {
                effects = params.getSupportedColorEffects();
            }
        } catch (Exception ignored) {
        }
        return effects;
    }

    @Override
    public void destroy() {
        super.destroy();
        frameBuffer = null;
        surfaceHolder = null;
        surfaceView = null;
    }

    private void captureFrame(byte[] bytes) {
        // At most one capture thread exists at a time: it is built from the first pending frame
        // and started only while no capture is busy and it hasn't run yet, so frames arriving
        // during a capture change nothing.
        if (frameThread == null) {
            frameThread = new PreviewFrameThread(bytes);
        }
        if (!captureState.isBusy() && frameThread != null
                && frameThread.getState() == Thread.State.NEW) {
            frameThread.start();
        }
    }

    @Override
    protected void startFrameThread() {
        // Starts a capture thread that is already built, but only when a capture is pending and
        // none is busy.
        if (shouldCaptureFrame() && !isCaptureBusy() && frameThread != null) {
            frameThread.start();
        }
    }

    @Override
    public void onCaptureChanged(boolean active) {
    }

    @Override
    protected int[] getOutputSize() {
        // Swaps the video width and height when the rotation isn't a multiple of 180, e.g. a
        // 1280x720 video at 90 gives [720, 1280].
        VideoConfig config = getPreviewConfig();
        int rotate = getRotation2();
        int[] values = new int[2];
        if (rotate % 180 != 0) {
            values[0] = config.getVideoHeight();
            values[1] = config.getVideoWidth();
        } else {
            values[0] = config.getVideoWidth();
            values[1] = config.getVideoHeight();
        }
        return values;
    }

    /**
     * Preview surface
     */
    SurfaceView surfaceView;

    /**
     * Holder of the preview surface
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Surface callback that drives the bitmap recycler
     */
    private SurfaceHolder.Callback surfaceCallback = new PreviewSurfaceCallback(this);

    private final String logTag = "CameraCoderView";

    /**
     * The single callback buffer shared by every preview frame, sized in prepareBuffers.
     */
    private byte[] previewBuffer;
    /**
     * Copy of the frame being captured, guarded by the view's lock and replaced only when a frame
     * is larger.
     */
    protected ByteBuffer frameBuffer;
}
