/*
 * Contract that RecorderManager hands to the camera view for zoom: set the camera, initialise its
 * range, track a zoom state, report the value to reapply, and take touch events.
 */
package com.rd.recorder;

import android.hardware.Camera;
import android.view.MotionEvent;

/**
 * Zoom control for the open camera: it is handed each camera opened, sets up its zoom range, and
 * gives the zoom value to keep when the camera parameters are applied again.
 */
public interface ICameraZoomHandler {

    void setMainCamera(Camera camera);

    void initializeZoom();

    void setZoomState(int state);

    int getZoomValue();

    /**
     * A touch on the preview (pinch to zoom).
     */
    void onTouch(MotionEvent e);
}
