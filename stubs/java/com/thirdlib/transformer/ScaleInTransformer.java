// Stand-in for the repackaged page transformer com.thirdlib.transformer.ScaleInTransformer, which is not served: a small working replacement that shrinks pages to minScale as they move away from the centre.
package com.thirdlib.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleInTransformer implements ViewPager.PageTransformer {

    private final float minScale;

    public ScaleInTransformer(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformPage(View page, float position) {
        int width = page.getWidth();
        int height = page.getHeight();
        page.setPivotY(height / 2f);
        page.setPivotX(width / 2f);
        if (position < -1 || position > 1) {
            page.setScaleX(minScale);
            page.setScaleY(minScale);
            page.setPivotX(position < -1 ? width : 0);
        } else {
            float scale = minScale + (1f - minScale) * (1f - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
            // Pages to the left pivot towards their right edge and pages to the right towards
            // their left edge, so they lean towards the centre page.
            if (position < 0) {
                page.setPivotX(width * (0.5f + 0.5f * -position));
            } else {
                page.setPivotX(width * 0.5f * (1f - position));
            }
        }
    }
}
