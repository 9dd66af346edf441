/*
 * Abstract camera view base that adds camera start-up, preview control, snapshot requests and
 * filter hooks on top of PlaybackController. It drives the camera, recorder, captureState and
 * previewReady fields of PlaybackController. prepareCamera opens the camera once. onCameraOpened
 * then marks the preview ready, drops the held frame and resumes a live start that was waiting.
 * Subclasses supply switchCamera and fill the empty filter, frame-thread and capture hooks.
 * Subclasses and RecorderManager read and set the four package flags.
 */
package com.rd.recorder;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera views' shared part on top of PlaybackController (camera, recorder, face detection,
 * capture state): opening the camera and starting its preview, the pending live start once the
 * camera is open, snapshots, filters and the flags the two views share (camera switch, view
 * prepared, GL surface rendering).
 */
abstract class BaseCameraView extends PlaybackController {

    /** The view's surface is there (CameraCoderView). */
    boolean active;
    /** A camera switch or preview restart is under way; cleared by its first frame. */
    boolean switching;
    /** The view was added by RecorderManager.onPrepare and not destroyed since. */
    boolean viewPrepared;
    /** The GL surface exists (CameraPreview). */
    boolean rendering;
    /** A preview frame held for the encoder; dropped when the preview size changes. */
    byte[] pendingData;

    BaseCameraView(Context context) {
        super(context);
    }

    int getCameraId() {
        return cameraId;
    }

    /**
     * Opens the camera (preview size, parameters and the view's preview target) unless it is
     * open, then lets the view go on.
     */
    void prepareCamera() {
        // If openCamera leaves camera null, the second check keeps onCameraOpened from running.
        if (camera == null) {
            openCamera();
        }
        if (camera != null) {
            onCameraOpened();
        }
    }

    /**
     * The camera is open and its preview starts: a live start waiting for it goes on.
     */
    protected void onCameraOpened() {
        // previewReady is set before onStartRequested, so a resumed start already sees
        // isCameraReady as true.
        previewReady = true;
        // Clearing the held frame here also drops any frame kept from before the camera opened.
        prepareBuffers();
        onStartRequested();
    }

    protected void prepareBuffers() {
        pendingData = null;
    }

    /**
     * Starts a live start that was asked for before the camera was ready.
     */
    public void onStartRequested() {
        resumeStart();
    }

    protected void startPreview() {
        if (camera != null) {
            camera.startPreview();
            // The flag is set only after startPreview returns, so a throwing startPreview leaves
            // it unchanged.
            previewReady = true;
        }
    }

    protected void stopPreview() {
        // The flag is cleared first, so isCameraReady reads false while the preview is being
        // stopped.
        previewReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    protected void restartPreview() {
        if (camera != null) {
            // previewReady is not touched, so isCameraReady stays as it was across the restart.
            camera.stopPreview();
            camera.startPreview();
        }
    }

    /**
     * Goes on with a running live on the camera just opened (after a switch).
     */
    protected void restartLive() {
        // Only a live already running with its encoder ready gets the new display orientation.
        // Otherwise nothing happens.
        if (liveStarted && isEncoderReady()) {
            recorder.setOrientation(getDisplayOrientation());
        }
    }

    public abstract boolean switchCamera();

    boolean isSurfaceReady() {
        return rendering;
    }

    boolean isCameraReady() {
        return camera != null && previewReady;
    }

    /**
     * The GL context is new: the filters go to its renderer again.
     */
    void onEglReady() {
        // false because this is a fresh GL context, not a camera switch.
        refreshFilter(false);
    }

    protected void refreshFilter(boolean isSwitching) {
    }

    void releaseFilters() {
        // getItems returns null here, so nothing is cleared unless a subclass overrides it. A
        // returned list is emptied in place.
        List<String> items = getItems();
        if (items != null) {
            items.clear();
        }
    }

    public List<String> getItems() {
        return null;
    }

    public void applyFilter(String item) {
    }

    protected void onPreviewConfigChanged() {
    }

    /**
     * A snapshot of the next preview frame, to captureState's path and size; the result is
     * broadcast.
     */
    protected void requestSnapshot() {
        // shouldCaptureFrame reports capturePending, and finishAutoFocus clears it.
        captureState.capturePending = true;
        captureState.broadcastPending = true;
    }

    boolean shouldCaptureFrame() {
        return captureState.capturePending;
    }

    protected void startFrameThread() {
    }

    public void onCaptureChanged(boolean active) {
    }

    /**
     * The size of the pushed video, as configured.
     */
    protected int[] getOutputSize() {
        // The shared video config is read on each call, so sizes from setEncoderConfig apply
        // without rebuilding the view.
        return new int[]{getPreviewConfig().getVideoWidth(), getPreviewConfig().getVideoHeight()};
    }

    @Override
    protected int[] getVideoSize() {
        return getOutputSize();
    }

    int getBitRate() {
        // The bit rate lives in the global RecorderManager config, so setting it here changes it
        // for every view and for the next live.
        return RecorderManager.getConfig().getVideoConfig().getBitrate();
    }

    void setBitRate(int bitRate) {
        RecorderManager.getConfig().getVideoConfig().setBitrate(bitRate);
    }

    void focusOn(float x, float y) {
        // Coordinates are truncated toward zero before focusing.
        focusAt((int) x, (int) y);
    }

    public List<String> getSupportedColorEffects() {
        try {
            // Any exception from the camera reads as null, the same as having no camera.
            return camera == null ? null : camera.getParameters().getSupportedColorEffects();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public List<String> getSupportedFormats() {
        // Preview format constants become decimal strings: NV21 (17) gives "17". Without a camera
        // the list is empty, not null.
        List<String> formats = new ArrayList<String>();
        if (camera != null) {
            for (Integer f : camera.getParameters().getSupportedPreviewFormats()) {
                formats.add(String.valueOf(f));
            }
        }
        return formats;
    }

    @Override
    protected void onRecordFinished() {
        // Clearing liveStarted keeps restartLive from touching the recorder after the record ends.
        liveStarted = false;
    }

    @Override
    protected void setPreviewEnabled(boolean is) {
        if (is) {
            startPreview();
        } else {
            stopPreview();
        }
    }

    @Override
    protected void initCamera() {
        prepareCamera();
    }

    @Override
    protected boolean finishAutoFocus() {
        // Ending autofocus also clears a pending capture.
        captureState.capturePending = false;
        return true;
    }

    @Override
    public void destroy() {
        // The flag is cleared before the parent tears down, so the view no longer counts as
        // prepared during teardown.
        viewPrepared = false;
        super.destroy();
    }
}
