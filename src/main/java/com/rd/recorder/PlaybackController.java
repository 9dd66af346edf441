/*
 * Camera preview view that opens a Camera, sizes and configures its preview, and drives a Recorder
 * for live streaming, with a microphone thread, a face-detection overlay and periodic OSD bitmaps
 * on top. openCamera fixes the preview size and camera parameters before the subclass prepares its
 * encoder. startLive configures the recorder and either starts at once or leaves startPending set
 * for resumeStart once previewReady is true. Audio PCM is read on AudioRecordThread and fed to the
 * recorder, face results are drawn on FaceHandler, and recorder messages return through
 * handleMessage on callbackHandler.
 */
package com.rd.recorder;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.rd.car.RecorderStateException;
import com.rd.recorder.config.AudioConfig;
import com.rd.recorder.config.VideoConfig;
import com.rd.recorder.util.DeviceUtils;
import com.rd.recorder.util.LogUtils;
import com.rd.recorder.util.PathUtils;

import java.io.IOException;
import java.util.List;

/**
 * Base view for camera preview, face detection, live streaming and recording.
 */
abstract class PlaybackController extends FrameLayout implements Handler.Callback {

  /**
   * Null until openCamera succeeds and again after release; most camera methods check it before
   * use.
   */
  protected Camera camera;
  /**
   * Chosen in the constructor and passed to Camera.open and Camera.getCameraInfo, so it also
   * decides the facing used by the rotation maths.
   */
  protected int cameraId;
  /**
   * Extra degrees added on top of the camera rotation in getDisplayOrientation; setRotationOffset
   * only changes it while the recorder is not started.
   */
  protected int rotationOffset = 0;
  protected ICameraZoomHandler zoomHandler;

  /**
   * Fallback preview width and height, chosen in the constructor from
   * DeviceUtils.isHdPreviewSupported and used when the configured size cannot be applied.
   */
  private int[] defaultPreviewSize = null;
  protected boolean focusEnabled = true;
  /**
   * Cached video config from RecorderManager; openCamera and destroy null it so the next
   * getPreviewConfig fetches it again, and configurePreviewSize writes the chosen size and
   * front-facing flag into it.
   */
  private VideoConfig previewConfig;
  protected Recorder recorder;
  /**
   * Set true only after startRecording has started the recorder and audio, and cleared by
   * stopRecording.
   */
  protected boolean liveStarted;
  protected boolean previewStarted;
  /**
   * Handler whose callback is this view, given to the Recorder so its messages land in
   * handleMessage.
   */
  private Handler callbackHandler;

  private boolean flashOn;
  /**
   * Requested color effect, kept so setCameraParameters can apply it again after the camera is
   * reopened; applied only when the camera lists it.
   */
  private String colorEffect = "none";

  protected OSDBuilder osdBuilder;

  private View osdView;

  private OsdRefresher osdTask;
  /**
   * Gate for starting the recorder: startLive and startRecording do nothing to the recorder while
   * this is false.
   */
  protected boolean previewReady = false;

  protected int defaultRotation = 90;

  protected FaceHandler faceHandler = null;

  protected CaptureState captureState = new CaptureState();

  /**
   * Message code that makes FaceHandler restart face detection.
   */
  private final int focusMessageWhat = 1021;

  /**
   * Last overlay bitmap drawn by FaceDetectTask; stopFaceDetection recycles it and sets it to
   * null.
   */
  protected Bitmap faceBitmap = null;
  FaceDetectTask facetask;

  int frameCount = 0;

  /**
   * Restarts face detection when run; release removes it from faceHandler so it cannot fire after
   * the camera is gone.
   */
  Runnable delayedRunnable = new Runnable() {

    @Override
    public void run () {

      startFaceDetection();
    }
  };

  /**
   * Face detection listener built around faceHandler; it is installed on the camera by
   * startFaceDetection and removed by stopFaceDetection.
   */
  private FaceDetectionForwarder faceDetectionForwarder;

  private boolean faceDetecting = false;

  /**
   * Guards against starting camera face detection twice; only stopFaceDetection, release and
   * failures reset it.
   */
  private boolean faceDetectStarted = false;

  public void clearFaceDrawing () {

    FaceDrawer.stop();
  }

  /**
   * Runs on the thread that built the view and handles face results and restart requests.
   */
  class FaceHandler extends Handler {

    int facecount = 0;

    @Override
    public void handleMessage (Message m) {

      // Code 501 carries a Camera.Face array; removing the queued task before posting it again
      // means only the newest faces are drawn when results arrive faster than drawing.
      switch (m.what) {
        case 501:
          Camera.Face[] faces = (Camera.Face[]) m.obj;
          if (facetask != null) {

            facetask.setFaces(faces);
            removeCallbacks(facetask);
            post(facetask);
          }
          facecount++;
          break;
        case focusMessageWhat:
          startFaceDetection();
          break;

      }
      super.handleMessage(m);
    }
  }

  /**
   * Draws the latest faces on the FaceHandler thread; setFaces replaces the array without copying
   * it.
   */
  private class FaceDetectTask implements Runnable {

    Camera.Face[] faces;

    public void setFaces (Camera.Face[] detected) {

      faces = detected;
    }

    @Override
    public void run () {

      faceBitmap = FaceDrawer.draw(faces);

    }
  }

  public void setZoomHandler (ICameraZoomHandler handler) {

    zoomHandler = handler;
  }

  /**
   * Sets up the recorder, OSD overlay and face forwarding; the camera is not opened here, so
   * openCamera must run before preview or recording.
   */
  public PlaybackController(Context context){
    super(context);

    startPending = false;

    faceHandler = new FaceHandler();

    // For example, a device without HD preview support falls back to 640x480 whenever the
    // configured size fails in configurePreviewSize.
    if (DeviceUtils.isHdPreviewSupported()) {
      defaultPreviewSize = new int[] { 1280, 720 };
    } else
      defaultPreviewSize = new int[] { 640, 480 };

    callbackHandler = new Handler(this);

    recorder = new Recorder(context, 0, callbackHandler);
    osdBuilder = RecorderManager.getOSDBuilder(getContext());
    if (osdBuilder != null) {
      osdView = osdBuilder.addView(this, true);
    }

    faceDetectionForwarder = new FaceDetectionForwarder(faceHandler);

    // With more than one camera the front-facing constant is used as the camera id; with one
    // camera, id 0.
    if (this.getCameraCount() > 1) {
      cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    } else
      cameraId = 0;
  }

  public boolean isRecording () {

    // False when no recorder exists, so callers need no null check.
    return recorder == null ? false : recorder.isStarted();
  }

  public boolean isLiveActive () {

    return recorder == null ? false : recorder.isLiveActive();
  }

  /**
   * Lazily fetches the video config from RecorderManager and caches it until openCamera or destroy
   * clears it.
   */
  protected VideoConfig getPreviewConfig () {

    if (previewConfig == null)
      previewConfig = RecorderManager.getConfig().getVideoConfig();
    return previewConfig;
  }

  /**
   * Before Gingerbread Camera.getNumberOfCameras is unavailable, so a single camera is assumed.
   */
  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  public int getCameraCount () {

    int cnt = 1;
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
      cnt = Camera.getNumberOfCameras();
    }
    return cnt;
  }

  /**
   * Any failure while opening or preparing, encoder included, is reported through
   * RecorderManager.notifyError with code -2 rather than thrown, leaving camera possibly null.
   */
  protected void openCamera () {

    try {
      // Clearing the cache makes configurePreviewSize read a fresh config for the newly opened
      // camera.
      previewConfig = null;
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
        camera = Camera.open(cameraId);
      } else {
        camera = Camera.open();
      }
      // The preview size must be set before prepareEncoder, which builds the encoder from that
      // size.
      preparePreview();
      prepareEncoder();

      if (zoomHandler != null) {
        zoomHandler.setMainCamera(camera);
        zoomHandler.initializeZoom();
      }

    } catch (final Exception ex) {
      RecorderManager.notifyError(getContext(), 0, new RecorderStateException(-2, ex.getMessage()));
    }
  }

  /**
   * Order matters: configurePreviewSize writes the final size into previewConfig, which
   * setCameraParameters then applies to the camera.
   */
  protected void preparePreview () {

    configurePreviewSize();
    recorder.setAudioConfig(RecorderManager.getConfig().getAudioConfig());
    setCameraParameters();
  }

  /**
   * Chooses a preview size the camera supports, stores it both in the camera parameters and in
   * previewConfig, and records whether the camera faces the front; if applying the configured size
   * throws, the catch retries from the default size.
   */
  protected void configurePreviewSize () {

    previewConfig = getPreviewConfig();
    int width = defaultPreviewSize[0];
    int height = defaultPreviewSize[1];

    try {
      final Camera.Parameters params = camera.getParameters();
      // In this mode findPreviewSize decides the size, giving 640x480 or 640x360; otherwise the
      // configured size is snapped to a supported one by fitPreviewSize.
      if (RecorderManager.isDeviceLowBeautifyEnabled()) {
        Camera.Size s = findPreviewSize(params.getSupportedPreviewSizes());
        if (s != null) {
          params.setPreviewSize(s.width, s.height);
          previewConfig.setPreviewSize(s.width, s.height);
        } else {
          params.setPreviewSize(width, height);
          previewConfig.setPreviewSize(width, height);
        }
      } else {
        final Camera.Size cameraSize = camera.new Size(previewConfig.getPreviewWidth(),
            previewConfig.getPreviewHeight());
        PlaybackController.fitPreviewSize(cameraSize, params.getSupportedPreviewSizes());
        previewConfig.setPreviewSize(cameraSize.width, cameraSize.height);
        params.setPreviewSize(previewConfig.getPreviewWidth(), previewConfig.getPreviewHeight());
      }

      params.set("max-num-detected-faces-hw", 2);
      camera.setParameters(params);
    } catch (final Exception ex) {
      ex.printStackTrace();
      Log.e("CameraCoderBaseView", "preparePreview->" + ex.getMessage() + "..");

      // Fallback path: starts from defaultPreviewSize rather than the configured size, then
      // follows the same choice as above.
      final Camera.Size cameraSize = camera.new Size(width, height);
      final Camera.Parameters params = camera.getParameters();
      params.set("max-num-detected-faces-hw", 2);
      if (RecorderManager.isDeviceLowBeautifyEnabled()) {
        Camera.Size s = findPreviewSize(params.getSupportedPreviewSizes());
        if (s != null) {
          params.setPreviewSize(s.width, s.height);
          previewConfig.setPreviewSize(s.width, s.height);
        } else {
          PlaybackController.fitPreviewSize(cameraSize, params.getSupportedPreviewSizes());
          params.setPreviewSize(cameraSize.width, cameraSize.height);
          previewConfig.setPreviewSize(cameraSize.width, cameraSize.height);
        }
      } else {
        PlaybackController.fitPreviewSize(cameraSize, params.getSupportedPreviewSizes());
        params.setPreviewSize(cameraSize.width, cameraSize.height);
        previewConfig.setPreviewSize(cameraSize.width, cameraSize.height);
      }
      camera.setParameters(params);
    }
    // The front-facing flag is stored as the config option; isAutoExposureAllowed and autoFocusAt
    // read it to choose spot metering for front cameras and autofocus for the others.
    if (DeviceUtils.isCameraInfoSupported()) {
      Camera.CameraInfo info = new Camera.CameraInfo();
      Camera.getCameraInfo(cameraId, info);
      previewConfig.setOption(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
    } else {
      previewConfig.setOption(false);
    }

    RecorderManager.getInstance();

  }

  /**
   * Never returns null: the result is 640x480, or 640x360 when the supported list contains
   * 640x360.
   */
  private Camera.Size findPreviewSize (List<Camera.Size> l) {

    int cnt = l.size();
    Camera.Size cameraSize = camera.new Size(640, 480);
    for (int i = 0; i < cnt; i++) {
      Camera.Size s = l.get(i);
      if ((s.width == 640) && (s.height == 360)) {
        cameraSize.height = s.height;
      }
    }
    return cameraSize;
  }

  public boolean isFaceDetecting () {

    return faceDetecting;
  }

  /**
   * Starts the overlay drawer with the preview size swapped when the camera rotation is 90 or 270,
   * so a 1280x720 preview at rotation 90 is drawn as 720x1280; camera detection starts only once
   * until stopFaceDetection resets the flag. Returns whether detection is running, false on any
   * failure.
   */
  public boolean startFaceDetection () {

    try {
      if (camera != null) {
        Camera.Parameters params = camera.getParameters();
        params.getMaxNumDetectedFaces();
        Camera.Size s = params.getPreviewSize();
        if (getCameraRotation() % 180 != 0) {
          FaceDrawer.start(getContext(), cameraId, getDisplayOrientation(), s.height, s.width);
        } else
          FaceDrawer.start(getContext(), cameraId, getDisplayOrientation(), s.width, s.height);

        if (!faceDetectStarted)
          try {
            camera.setFaceDetectionListener(faceDetectionForwarder);
            camera.startFaceDetection();
            faceDetectStarted = true;
            faceDetecting = true;
            facetask = new FaceDetectTask();
          } catch (Exception e) {
            e.printStackTrace();
            faceDetectStarted = false;
            faceDetecting = false;
          }
      }
    } catch (Exception e) {
      e.printStackTrace();
      faceDetectStarted = false;
      faceDetecting = false;
    }

    return faceDetecting;

  }

  /**
   * Stops hardware detection only if it was started, always detaches the listener, then frees the
   * overlay bitmap and clears the drawer; always returns true.
   */
  protected boolean stopFaceDetection () {

    if (camera != null) {
      if ((faceDetectStarted) && (faceDetecting))
        try {
          camera.stopFaceDetection();
        } catch (Exception e) {
          e.printStackTrace();
        }
      camera.setFaceDetectionListener(null);
    }

    faceDetectStarted = false;
    if (faceBitmap != null) {
      if (!faceBitmap.isRecycled())
        faceBitmap.recycle();
      faceBitmap = null;
    }
    clearFaceDrawing();
    return true;

  }

  /**
   * Rewrites size in place. First it takes the largest supported size with the same aspect ratio
   * whose longer side lies between the requested longer side and 1280; because size is updated on
   * each match, later entries must be at least as large. For 640x480 with supported 320x240,
   * 640x480, 960x720 and 1440x1080 the result is 960x720.
   */
  public static void fitPreviewSize (Camera.Size size, List<Camera.Size> l) {

    float r1 = (float) size.width / size.height;
    int maxpixel = size.width;
    boolean found = false;
    int cnt = l.size();
    int max = 1280;
    for (int i = 0; i < cnt; i++) {
      Camera.Size s = l.get(i);
      float r2 = (float) s.width / s.height;
      int p = Math.max(s.width, s.height);
      if ((r2 == r1) && (Math.max(size.width, size.height) <= p) && (p <= max)) {
        size.width = s.width;
        size.height = s.height;
        found = true;
      }
    }

    // Second pass, used only when the requested width is 640: the first same-ratio size no wider
    // than the request is taken.
    if (!found) {
      for (int i = 0; i < cnt; i++) {
        Camera.Size s = l.get(i);
        float r2 = (float) s.width / s.height;

        if ((s.width <= maxpixel) && (r2 == r1)) {
          if (size.width == 640) {
            size.width = s.width;
            size.height = s.height;
            found = true;
            break;
          }
        }
      }
    }

    // Last fallback when neither pass matched.
    if (!found) {
      size.width = 640;
      size.height = 480;
    }
  }

  /**
   * Returns -1 with no recorder, -2 when not started, -3 when started and live, otherwise the
   * recorder's last result.
   */
  public int getStartStatus () {

    int val;
    if (recorder == null)
      val = -1;
    else {
      if (!recorder.isStarted()) {
        val = -2;

      } else if (recorder.isLiveActive()) {
        val = -3;
      } else
        val = recorder.getLastResult();

    }

    return val;
  }

  /**
   * Same codes as getStartStatus except that -3 means started but not live, and the last result is
   * returned only while live.
   */
  public int getRecordStatus () {

    int val;
    if (recorder == null)
      val = -1;
    else {
      if (!recorder.isStarted()) {
        val = -2;

      } else if (!recorder.isLiveActive()) {
        val = -3;
      } else
        val = recorder.getLastResult();

    }

    return val;
  }

  /**
   * 开启直播
   * 
   * @param orientation 指定直播视频的旋转角度，单位为度数
   * @param liveUrl 直播地址
   * @throws RecorderStateException 开启直播失败
   */
  public void startLive (int orientation, String liveUrl) throws RecorderStateException {

    // Checks run in this order: recording in progress (-4), then for live type 1 an empty or
    // non-rtmp URL (-9) and no network (-6).
    recorder.setOrientation(orientation);
    int liveType = recorder.getLiveType();
    if (recorder.isStarted())
      throw new RecorderStateException(-4, "录制进行中..");
    if ((liveType == 1) && ((TextUtils.isEmpty(liveUrl)) || (!liveUrl.startsWith("rtmp")))) {
      throw new RecorderStateException(-9, "直播地址无效!");
    }
    recorder.setUrl(liveUrl);

    if ((!liveStarted) && (!isEncoderReady())) {
      liveStarted = false;
    }

    if (liveType == 1) {
      if (DeviceUtils.getNetworkType(getContext()) == 0) {
        throw new RecorderStateException(-6, "无网络连接!");
      }
    }

    // The live video takes the actual preview size and facing flag, and its frame rate is capped
    // at 30, so a configured 60 becomes 30.
    VideoConfig pconfig = getPreviewConfig();
    VideoConfig vc = RecorderManager.getConfig().getVideoConfig();
    vc.setPreviewSize(pconfig.getPreviewWidth(), pconfig.getPreviewHeight(), true);// 强制设置视频直播宽高
    vc.setOption(pconfig.isOption());
    vc.setFrameRate(Math.min(30, vc.getFrameRate()));// 直播最大支持 30帧 即时设定值大于它

    recorder.setVideoConfig(vc);
    recorder.setRecordConfig(RecorderManager.getConfig().getRecordConfig());
    recorder.setDisplayOrientation(getDisplayOrientation());
    // If the preview is not ready yet, the pending flag lets resumeStart begin recording later.
    startPending = true;
    if (previewReady) {
      startEncoding();
      startRecording();
    }
  }

  private boolean startPending;

  /**
   * 开启编码器
   */
  protected abstract void startEncoding ();

  /**
   * Called once the preview is ready; errors go to RecorderManager.notifyError instead of being
   * thrown.
   */
  public void resumeStart () {

    if (startPending) {
      try {
        startRecording();
      } catch (RecorderStateException e) {
        e.printStackTrace();
        RecorderManager.notifyError(getContext(), 0, e);
      }
    }
  }

  /**
   * 开启媒体录制
   * 
   * @throws RecorderStateException 开启失败
   */
  private void startRecording () throws RecorderStateException {

    // Does nothing when the preview is not ready; otherwise startPending is cleared whatever the
    // result, so a failed start is not retried by resumeStart.
    if (previewReady) {
      int ret = recorder.start();
      startPending = false;
      if (ret != 0) {
        throw new RecorderStateException(ret, "Start live failed result:" + ret);
      } else {
        // start audio recording
        AudioConfig audioConfig_ = RecorderManager.getConfig().getAudioConfig();
        if (audioConfig_ != null) {
          if (audioRecordThread == null)
            try {
              // start audio recording thread
              audioRecordThread = new AudioRecordThread();
              audioRecordThread.configure(audioConfig_);
              audioRecordThread.startCapture();

            } catch (Exception ex) {
              LogUtils.write("audioRecorder.start() error!" + ex.getMessage());

              // If audio capture cannot start, the already started recorder is stopped so no
              // video-only stream stays running.
              recorder.beginStop();
              audioRecordThread = null;
              throw new RecorderStateException(-3, "Audio recorder start failed!", ex);
            }
        }
        liveStarted = true;
        // The OSD refresher begins only after a successful start and then reposts itself.
        postOsdRefresh();
      }
    }
  }

  private void postOsdRefresh () {

    if (osdBuilder != null) {
      osdTask = new OsdRefresher();
      osdBuilder.post(osdView, osdTask);
    }
  }

  /**
   * True when previewConfig marks the camera as front-facing; lazily loads the config if it was
   * cleared.
   */
  public boolean isAutoExposureAllowed () {

    if (previewConfig == null)
      previewConfig = RecorderManager.getConfig().getVideoConfig();
    return previewConfig.isOption();
  }

  /**
   * 设置视频自旋角度
   */
  public void setRotationOffset (int angle) {

    if (!recorder.isStarted())
      rotationOffset = angle;
  }

  /**
   * Camera rotation alone, without rotationOffset.
   */
  public int getPreviewRotation () {

    return (getCameraRotation() + 0) % 360;
  }

  /**
   * For example, a camera rotation of 270 with an offset of 180 gives 90.
   */
  public int getDisplayOrientation () {

    return (rotationOffset + getCameraRotation()) % 360;
  }

  /**
   * 停止录制
   * 
   * @return true 表示正常停止 ， false 表示当前无录制进行中
   */
  public boolean stopRecording () {

    boolean b_ = false;
    if (recorder.isStarted()) {
      if (audioRecordThread != null) {
        audioRecordThread.stopCapture();
        audioRecordThread = null;
      }
      // 先停止等待帧（准备发送）通知
      if (camera != null)
        camera.addCallbackBuffer(null);
      liveStarted = false;

      b_ = recorder.beginStop();
    }
    return b_;
  }

  /**
   * Resets the zoom state to 0; returns false only if the zoom handler throws.
   */
  protected boolean states () {

    boolean b = false;

    try {
      if (zoomHandler != null) {
        zoomHandler.setZoomState(0);
      }
      b = true;
    } catch (Exception e) {

    }
    return b;
  }

  public abstract List<String> getSupportedFormats ();

  /**
   * 设置相机参数
   */
  @SuppressLint("NewApi")
  protected boolean setCameraParameters () {

    boolean b = false;
    if (camera == null) {
      Log.i("CameraCoderBaseView", "The Camera is closed the time!");
    } else {

      try {

        final Camera.Parameters params = camera.getParameters();
        params.set("max-num-detected-faces-hw", 2);
        if (RecorderManager.isDeviceLowBeautifyEnabled()) {

          final Camera.Size s = findPreviewSize(params.getSupportedPreviewSizes());
          if (s != null) {
            params.setPreviewSize(s.width, s.height);
            previewConfig.setPreviewSize(s.width, s.height);
          } else {
            params.setPreviewSize(previewConfig.getPreviewWidth(), previewConfig.getPreviewHeight());
          }
        } else {
          params.setPreviewSize(previewConfig.getPreviewWidth(), previewConfig.getPreviewHeight());
        }

        // Camera fps ranges are scaled by 1000, so 30000 asks for a range whose upper bound is 30
        // fps.
        applyPreviewFps(params, 30000);

        List<String> focusModes = params.getSupportedFocusModes();
        // Plain autofocus is preferred because autoFocusAt only triggers a focus pass in that
        // mode.
        if (isSupported(Camera.Parameters.FOCUS_MODE_AUTO, focusModes)) {
          params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } else if (isSupported(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, focusModes)) {
          params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);

        if (isAutoExposureAllowed()) {
          final String key_auto_exposure = "auto-exposure";
          final String key_auto_exposure_values = "auto-exposure-values";
          final String exposureValue = "spot-metering";
          // Spot metering is set only when the vendor list in auto-exposure-values contains it.
          String s_exposures = params.get(key_auto_exposure_values);
          if (s_exposures != null)
            if (s_exposures.indexOf(exposureValue) >= 0)
              params.set(key_auto_exposure, exposureValue);
        }
        if (params.isZoomSupported()) {
          if (zoomHandler != null)
            params.setZoom(zoomHandler.getZoomValue());
        }
        List<String> colorEffectList = params.getSupportedColorEffects();
        if (isSupported(colorEffect, colorEffectList)) {
          params.setColorEffect(colorEffect);
        }
        // Torch is written without checking support here, unlike setFlashOn.
        params.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH
            : Camera.Parameters.FLASH_MODE_OFF);
        params.set("max-num-detected-faces-hw", 2);
        camera.setParameters(params);

        camera.getParameters();
        b = true;

      } catch (final Exception ex) {
        LogUtils.write("setCameraParameters->" + ex.getMessage() + "..");
      }

    }

    return b;
  }

  /**
   * Starts from the first range's minimum and sets every range whose upper bound equals maxFps and
   * whose minimum is not above the current pick. With 15000-30000 then 30000-30000, the first is
   * applied and the second skipped since 30000 exceeds 15000. Returns maxFps unchanged.
   */
  private int applyPreviewFps (Camera.Parameters t, int maxFps) {

    int fps = -1;
    for (int[] va : t.getSupportedPreviewFpsRange()) {
      if (fps == -1)
        fps = va[0];
      if ((va[0] <= fps) && (va[1] == maxFps)) {
        fps = va[0];
        t.setPreviewFpsRange(va[0], va[1]);
      }
    }
    return maxFps;
  }

  /**
   * 控制闪光灯开关， 当支持闪光灯设置该值会被设置到相机硬件
   * 
   * @param isOpen 是否打开闪光灯
   */
  public boolean setFlashOn (boolean isOpen) {

    // The flag is stored even without a camera so setCameraParameters applies it on the next open;
    // the method always returns true.
    flashOn = isOpen;
    Camera camera_ = camera;
    try {
      if (camera_ != null) {
        Camera.Parameters params = camera.getParameters();

        List<String> flashModes = params.getSupportedFlashModes();
        if (isSupported(Camera.Parameters.FLASH_MODE_TORCH, flashModes)) {
          params.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH
              : Camera.Parameters.FLASH_MODE_OFF);
          camera.setParameters(params);
        }
      }

    } catch (final Exception ex) {
      Log.e("CameraCoderBaseView", "setFlashMode->" + ex.getMessage() + "..");
      ex.printStackTrace();
    }
    return true;
  }

  /**
   * 确认闪光灯是否打开
   */
  public boolean isFlashOn () {

    return flashOn;
  }

  private boolean isSupported (String value, List<String> l) {

    // A null list counts as unsupported.
    return l != null && (l.indexOf(value) >= 0);
  }

  public void setColorEffect (String effect) {

    // Stored even when unsupported or no camera is open, so a later setCameraParameters retries
    // it.
    colorEffect = effect;
    if (camera != null) {
      try {

        Camera.Parameters cp = camera.getParameters();
        List<String> effects = cp.getSupportedColorEffects();
        if (isSupported(colorEffect, effects)) {
          Log.i("CameraCoderBaseView", "setColorEffect:" + colorEffect);
          cp.setColorEffect(colorEffect);
        }

        camera.setParameters(cp);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  public void focusCenter () {

    int x = getWidth() / 2;
    int y = getHeight() / 2;
    focusAt(x, y);

  }

  /**
   * Points on or outside the view edges fall back to the centre. The work is posted so width and
   * height are read on the UI thread; for 300,400 in a 600x800 view the focus point becomes
   * 0.5,0.5.
   */
  public void focusAt (int x, int y) {

    if ((x <= 0) || (x >= this.getWidth()) || (y <= 0) || (y >= this.getHeight())) {
      x = getWidth() / 2;
      y = getHeight() / 2;
    }
    int f_x = x;
    int f_y = y;
    post(new Runnable() {

      @Override
      public void run () {

        float x = ((float) f_x / PlaybackController.this.getWidth());
        float y = ((float) f_y / PlaybackController.this.getHeight());

        autoFocusAt(x, y);

      }
    });
  }

  public int getRotation2 () {

    return getCameraRotation();
  }

  /**
   * Combines the window rotation in degrees with the camera's mounting angle and facing.
   */
  int getCameraRotation () {

    int currentRotaion = getWindowRotation(getContext());
    return computeDisplayOrientation(currentRotaion, cameraId);

  }

  int getWindowRotation (Context _ctx) {

    WindowManager wm = (WindowManager) _ctx.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    int rotation = display.getRotation();
    switch (rotation) {
      case Surface.ROTATION_0:
        rotation = 0;
        break;
      case Surface.ROTATION_90:
        rotation = 90;
        break;
      case Surface.ROTATION_180:
        rotation = 180;
        break;
      case Surface.ROTATION_270:
        rotation = 270;
        break;
      default:
        rotation = 0;
        break;

    }
    return rotation;

  }

  /**
   * Front cameras mirror, so the summed angle is inverted: mounting 270 with window 0 gives 270,
   * then 90. Back cameras subtract: mounting 90 with window 90 gives 0.
   */
  private static int computeDisplayOrientation (int degress, int cameraId1) {

    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(cameraId1, info);
    int rotation;

    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      rotation = (info.orientation + degress) % 360;
      rotation = (360 - rotation) % 360;
    } else {
      rotation = (info.orientation - degress + 360) % 360;
    }

    return rotation;
  }

  protected abstract void onRecordFinished ();

  /**
   * Reads under the view's lock; setOutputPath writes without it.
   */
  public String getOutputPath () {

    synchronized (this) {
      return captureState.outputPath;
    }
  }

  /**
   * 设置截图输出路径
   */
  public void setOutputPath (String path) {

    // A null or empty path gets a generated jpg path from PathUtils.
    String prefix_ = "jpg";
    if (TextUtils.isEmpty(path)) {
      captureState.outputPath = PathUtils.createPath(prefix_);
    } else {
      captureState.outputPath = path;
    }
  }

  /**
   * 设置截图格式
   * 
   * @param width 截图宽
   * @param height 截图高
   * @param quality 截图质量
   * @param mirror 是否镜像
   */
  public void setCaptureSize (int width, int height, int quality, boolean mirror) {

    captureState.width = width;
    captureState.height = height;
    captureState.quality = quality;
    captureState.mirror = mirror;
  }

  public boolean isCapturePending () {

    return captureState.capturePending;
  }

  public void setCapturePending (boolean capturePending) {

    captureState.capturePending = capturePending;
  }

  public boolean isSaving () {

    return captureState.saving;
  }

  public void setSaving (boolean saving) {

    captureState.saving = saving;
  }

  public boolean isCaptureBusy () {

    return captureState.isBusy();
  }

  /**
   * 获取视频的原始宽高数据， 该值可能不同于preview宽高
   */
  protected abstract int[] getVideoSize ();

  /**
   * 准备编码器
   */
  protected abstract void prepareEncoder () throws IOException;

  protected abstract boolean isEncoderReady ();

  protected abstract void setPreviewEnabled (boolean is);

  /**
   * 设置滤镜等数据
   */
  protected abstract void setCustomData (ICustomData customData);

  protected abstract void onStop ();

  protected abstract void initCamera ();

  /**
   * Front cameras (option true) and cameras not in auto focus mode skip the focus pass; in every
   * case capturePending ends up false, either at once or in the autofocus callback.
   */
  protected void autoFocusAt (final float x, final float y) {

    if (camera != null) {
      if (!previewConfig.isOption()) {

        try {
          if (camera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
            camera.autoFocus(new Camera.AutoFocusCallback() {

              @Override
              public void onAutoFocus (boolean success, Camera focusedCamera) {

                captureState.capturePending = false;

              }
            });
            return;
          }
        } catch (Exception ex) {

        }
      }

      captureState.capturePending = false;

    }
  }

  private boolean audioMuted = false;
  protected ICustomData customData;

  /**
   * 设置是否录制音频
   */
  public void setAudioMuted (boolean audioMuted) {

    // Also remembered locally so subclasses can read it through isAudioMuted; muteRecorderAudio
    // changes only the recorder.
    this.audioMuted = audioMuted;
    recorder.setAudioMute(audioMuted);
  }

  public void muteRecorderAudio (boolean isMuted) {

    recorder.setAudioMute(isMuted);
  }

  protected boolean isAudioMuted () {

    return audioMuted;
  }

  /**
   * Tears down in dependency order: audio thread, recorder, camera, child views, then the OSD loop
   * and builder, so the refresher stops reposting itself.
   */
  public void destroy () {

    if (audioRecordThread != null) {
      audioRecordThread.stopCapture();
      audioRecordThread = null;
    }
    if (recorder != null)
      recorder.release();
    release();

    removeAllViews();
    previewConfig = null;

    if (osdBuilder != null) {
      osdBuilder.removeCallbacks(osdView, osdTask);
      osdBuilder.cleanUp();
      osdView = null;
      osdBuilder = null;
    }
  }

  /**
   * Face detection is stopped and the preview callback detached before the camera is released; the
   * camera may be opened again afterwards.
   */
  public void release () {

    if (faceHandler != null)
      faceHandler.removeCallbacks(delayedRunnable);
    if (camera != null) {

      stopFaceDetection();
      camera.stopPreview();
      camera.setPreviewCallbackWithBuffer(null);
      camera.release();
      camera = null;

    }
    faceDetectStarted = false;

  }

  /**
   * Renders the OSD every 150 ms and hands the bitmap to the recorder while it is started; the
   * loop runs as long as osdBuilder and previewConfig stay set.
   */
  private class OsdRefresher implements Runnable {

    private Rect rect;
    int width;
    int height;
    int osdwidth;
    int osdheight;

    public OsdRefresher() {
      rect = new Rect();
      width = previewConfig.getPreviewWidth();
      height = previewConfig.getPreviewHeight();
      osdwidth = width;
      osdheight = height;

      // When the display orientation is 0 or 180 the OSD area swaps width and height, so a
      // 1280x720 preview gets a 720x1280 OSD area.
      if ((getDisplayOrientation() % 180) == 0) {
        osdwidth = height;
        osdheight = width;
      }
    }

    @Override
    public void run () {

      if ((osdBuilder != null) && (previewConfig != null)) {

        rect.set(0, 0, osdwidth, osdheight);
        Bitmap bitmap = osdBuilder.refreshOSD(osdView, recorder.isStarted(), rect);
        // Holding the recorder's lock keeps the started check and updateOSD together.
        synchronized (recorder) {

          if (recorder.isStarted() && (bitmap != null))
            recorder.updateOSD(bitmap, rect.left, rect.top);
          osdBuilder.postDelayed(osdView, this, 150);
        }

      }

    }
  }

  private AudioRecordThread audioRecordThread;

  /**
   * Reads microphone PCM on its own thread and feeds it to the recorder while it is started;
   * startCapture and stopCapture block until run has begun or finished through wait and notifyAll
   * on audioRecord.
   */
  protected class AudioRecordThread extends Thread {

    private AudioRecord audioRecord = null;
    private Boolean running = false;
    private int bufferSize = 0;

    private void setRunning (Boolean b) {

      synchronized (running) {
        running = b;
      }
    }

    private boolean isRunning () {

      synchronized (running) {
        return running;
      }
    }

    /**
     * An 8-bit depth selects 8-bit PCM and anything else 16-bit; one channel selects mono and any
     * other count stereo. The buffer is the platform minimum for these settings.
     */
    public void configure (AudioConfig cfg) {

      int bitWidth;
      if (cfg.getBitDepth() == 8) {
        bitWidth = AudioFormat.ENCODING_PCM_8BIT;
      } else
        bitWidth = AudioFormat.ENCODING_PCM_16BIT;

      int channelNumber;
      if (cfg.getChannels() == 1)
        channelNumber = AudioFormat.CHANNEL_IN_MONO;
      else
        channelNumber = AudioFormat.CHANNEL_IN_STEREO;

      bufferSize = AudioRecord.getMinBufferSize(cfg.getSampleRate(), channelNumber, bitWidth);
      // audio options
      audioRecord = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, cfg.getSampleRate(),
          channelNumber, bitWidth, bufferSize);

    }

    public void startCapture () {

      audioRecord.startRecording();
      setRunning(true);

      synchronized (audioRecord) {
        start(); // under the lock, so run()'s first notifyAll can't come before this wait
        try {
          audioRecord.wait();
        } catch (InterruptedException ex) {
          ex.printStackTrace();
        }
      }
    }

    public void stopCapture () {

      if (isRunning()) {
        synchronized (audioRecord) {
          setRunning(false); // under the lock, so run()'s last notifyAll can't come before this wait
          try {
            audioRecord.wait();
          } catch (InterruptedException ex) {
            ex.printStackTrace();
          }
        }
      }
      // Stopping and releasing after the handshake means run is no longer reading from the device.
      if (audioRecord != null) {
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
      }
    }

    @Override
    public void run () {

      int readCount = 0;
      short[] buffer = new short[bufferSize];
      // Urgent audio priority lowers the chance of the capture buffer overflowing.
      android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

      synchronized (audioRecord) {
        audioRecord.notifyAll();
      }

      for (; isRunning();) {
        try {

          readCount = audioRecord.read(buffer, 0, bufferSize);
          // A zero or negative count skips encoding for that pass and only logs.
          if (readCount > 0) {
          } else {
            Log.e("AudioRecordThread", "Read PCM data failed! result = "
                + Integer.toString(readCount));
            LogUtils.write(toString() + ".."
                + "audio." + "Read PCM data failed! result = " + Integer.toString(readCount));
            continue;
          }
        } catch (Exception ex) {
          LogUtils.write(toString() + ".exception." + "audio."
              + "Read PCM data failed! result = " + Integer.toString(readCount));

        }

        // PCM read while the recorder is stopped is dropped.
        if (recorder.isStarted()) {
          recorder.audioEncodeAndTransmit(buffer, readCount);
        }
      }

      synchronized (audioRecord) {
        audioRecord.notifyAll();
      }
    }

  }

  /**
   * Capture settings and flags shared between this view and its subclasses; only busy is read and
   * written under a lock.
   */
  protected static class CaptureState {

    public String outputPath;
    public int width = 0;
    public int height = 0;
    /**
     * JPEG quality used unless setCaptureSize changes it.
     */
    public int quality = 80;
    public boolean mirror = false;
    public boolean capturePending;
    public boolean saving;
    public boolean broadcastPending;

    private boolean busy = false;

    public void setBusy (boolean b) {

      synchronized (this) {
        busy = b;
      }
    }

    public boolean isBusy () {

      synchronized (this) {
        return busy;
      }
    }
  }

  protected abstract boolean finishAutoFocus ();

  /**
   * Message 1 from the recorder stops the audio thread once the recorder is no longer started;
   * other codes return false so the Handler handles them itself.
   */
  @Override
  public boolean handleMessage (Message msg) {

    boolean b = true;
    switch (msg.what) {
      case 1:
        if (!recorder.isStarted()) {
          if (audioRecordThread != null) {
            audioRecordThread.stopCapture();
            audioRecordThread = null;
          }

        }
        break;
      default:
        b = false;
    }
    return b;
  }

}
