/*
 * Base for a zoom widget whose buttons drive a ZoomListener, either by reporting each new zoom
 * level or, in continuous mode, by sending direction and stop actions. performAction records the
 * pending action and, when not continuous, reposts actionRunnable so the action repeats until
 * onRelease clears it. Orientation changes are passed on to RotateImageView children.
 */
package com.rd.xpkuisdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rd.lib.ui.Rotatable;
import com.rd.lib.ui.RotateImageView;

public abstract class ZoomControl extends RelativeLayout implements Rotatable {
    protected ImageView zoomInButton;
    protected ImageView zoomOutButton;
    protected ImageView handleButton;
    private ZoomListener listener;
    protected int zoom;
    protected int maxZoom;
    private int zoomStep = 1;
    protected int orientation;
    private Handler handler = new Handler();
    private boolean continuous;

    public ZoomControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clearing pendingAction and, when not continuous, the posted runnable ends the repeat loop.
     */
    public void onRelease() {
        handleButton.setPressed(false);
        notifyStop();
        pendingAction = -1;
        if (!continuous) {
            handler.removeCallbacks(actionRunnable);
        }
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
        requestLayout();
    }

    public void setZoomListener(ZoomListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the level without notifying the listener.
     */
    public void setZoom(int zoom) {
        if (zoom < 0 || zoom > maxZoom) {
            throw new IllegalArgumentException("Invalid zoom value:" + zoom);
        }
        this.zoom = zoom;
        invalidate();
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    private boolean zoomIn() {
        // At the limit nothing is sent and false is returned.
        if (zoom == maxZoom) {
            return false;
        }
        return applyZoom(zoom + zoomStep);
    }

    private boolean zoomOut() {
        if (zoom == 0) {
            return false;
        }
        return applyZoom(zoom - zoomStep);
    }

    /**
     * Only continuous mode sends the stop action.
     */
    private void notifyStop() {
        if (continuous && listener != null) {
            listener.onZoomAction(2); // stop
        }
    }

    public interface ZoomListener {
        /**
         * @param action 0: zoom in, 1: zoom out, 2: stop
         */
        void onZoomAction(int action);

        void onZoomChanged(int zoom);
    }

    final void performAction(int action, boolean force) {
        // With force, repeating the current action is ignored so a held press does not restart its
        // timer; actionRunnable passes false, so its call always runs.
        if (pendingAction != action || !force) {
            if (force) {
                handler.removeCallbacks(actionRunnable);
            }
            pendingAction = action;
            switch (action) {
                case 0: // zoom in
                    zoomIn();
                    break;
                case 1: // zoom out
                    zoomOut();
                    break;
                case 2: // stop
                    notifyStop();
                    break;
            }
            if (!continuous && maxZoom > 0) {
                // Repeats every 1000 / maxZoom ms, so maxZoom 20 gives 50 ms. With maxZoom 0 there
                // is no zoom to step, so nothing repeats.
                handler.postDelayed(actionRunnable, 1000 / maxZoom);
            }
        }
    }

    /**
     * -1 means no action; the switch in performAction matches no case for it.
     */
    int pendingAction = -1;
    protected final Runnable actionRunnable = new Runnable() {
        @Override
        public void run() {
            performAction(pendingAction, false);
        }
    };

    protected void setZoomFraction(double fraction) {
        // maxZoom 20 and fraction 0.37 give 7.
        int target = (int) (maxZoom * fraction);
        if (zoom != target) {
            applyZoom(target);
        }
    }

    private boolean applyZoom(int zoom) {
        // Without a listener the step counts as done and zoom is left unchanged.
        if (listener == null) {
            return true;
        }
        if (continuous) {
            boolean zoomIn = (zoom < this.zoom);
            // Continuous mode sends only a direction, none when already at the limit that way, and
            // leaves this.zoom unchanged.
            if ((!zoomIn && this.zoom == maxZoom) || (zoomIn && this.zoom == 0)) {
                return true;
            }
            this.listener.onZoomAction(zoomIn ? 1 : 0);
        } else {
            // Non-continuous mode clamps to 0..maxZoom, reports the level, then stores it.
            int clamped = zoom > maxZoom ? maxZoom : zoom;
            if (clamped < 0) {
                clamped = 0;
            }
            this.listener.onZoomChanged(clamped);
            this.zoom = clamped;
        }
        return true;
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        final int n = getChildCount();
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            if (child instanceof RotateImageView) {
                ((RotateImageView) child).setOrientation(orientation);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void setActivated(boolean activated) {
        // setActivated exists from API 11, so older releases skip it entirely, buttons included.
        if (Build.VERSION.SDK_INT >= 11) {
            super.setActivated(activated);
            zoomInButton.setActivated(activated);
            zoomOutButton.setActivated(activated);
        }
    }
}
