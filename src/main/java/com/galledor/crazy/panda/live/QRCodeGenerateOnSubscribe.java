package com.galledor.crazy.panda.live;

import android.graphics.Bitmap;

import com.galledor.crazy.panda.util.QrCodeUtils;

import rx.Observable;
import rx.Subscriber;

/**
 * Builds the QR bitmap from activity.liveQrString when subscribed, and keeps it in activity.qrBitmap.
 * A null result is still emitted.
 */
class QRCodeGenerateOnSubscribe implements Observable.OnSubscribe<Bitmap> {
    final LiveQRCodeActivity activity;
    QRCodeGenerateOnSubscribe(LiveQRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Subscriber<? super Bitmap> subscriber) {
        activity.qrBitmap = QrCodeUtils.generateQRCode(activity.liveQrString);
        subscriber.onNext(activity.qrBitmap);
    }
}
