/*
 * Animation that shrinks a view's layout height linearly from targetHeight to zero and then hides
 * it; willChangeBounds returns true because every frame resizes the view.
 */
package com.galledor.crazy.panda.common.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 折叠动画
 */
class CollapseAnimation extends Animation {
    final int targetHeight;
    final View view;
    final AlbumViewer viewer;

    CollapseAnimation(AlbumViewer viewer, View view, int targetHeight) {
        this.viewer = viewer;
        this.view = view;
        this.targetHeight = targetHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The last frame makes the view GONE instead of setting height zero, so it leaves the
        // layout entirely.
        if (interpolatedTime == 1) {
            view.setVisibility(View.GONE);
        } else {
            // Example: targetHeight 300 at interpolatedTime 0.25 gives 300 - 75 = 225 pixels.
            view.getLayoutParams().height = targetHeight - (int) (targetHeight * interpolatedTime);
            view.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
