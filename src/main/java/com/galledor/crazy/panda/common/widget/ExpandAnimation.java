/*
 * Animation that grows a view's layout height linearly from zero toward targetHeight, requesting a
 * new layout on every frame.
 */
package com.galledor.crazy.panda.common.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 展开动画
 */
class ExpandAnimation extends Animation {
    final int targetHeight;
    final View view;
    final AlbumViewer viewer;

    ExpandAnimation(AlbumViewer viewer, View view, int targetHeight) {
        this.viewer = viewer;
        this.view = view;
        this.targetHeight = targetHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Frames before the end use targetHeight, e.g. 400 at 0.5 gives 200; the final frame uses
        // the viewer's slideRange, so the end height follows the viewer rather than targetHeight.
        view.getLayoutParams().height = interpolatedTime == 1
                ? viewer.slideRange
                : (int) (targetHeight * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
