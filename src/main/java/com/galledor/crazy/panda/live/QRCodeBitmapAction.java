/*
 * Puts the generated QR bitmap into the activity's image view; a null bitmap, which the generator
 * can emit, leaves the view unchanged.
 */
package com.galledor.crazy.panda.live;

import android.graphics.Bitmap;

import rx.functions.Action1;

class QRCodeBitmapAction implements Action1<Bitmap> {
    final LiveQRCodeActivity activity;
    QRCodeBitmapAction(LiveQRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Bitmap bitmap) {
        if (bitmap != null) {
            activity.mQRCodeIV.setImageBitmap(bitmap);
        }
    }
}
