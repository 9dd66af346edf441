/*
 * This is the delayed step of the long-press gesture. It sets the trash view's y offset, then
 * shows the bitmap in a rectangle whose top-left is (preX, preY) and whose size matches the
 * bitmap.
 */
package com.rd.xpkuisdk;

import android.graphics.Bitmap;

class ShowSplitPreviewRunnable implements Runnable {
    final ScrollSnapListener listener;
    final int offsetY;
    final Bitmap bitmap;
    final int preX;
    final int preY;

    ShowSplitPreviewRunnable(ScrollSnapListener listener, int offsetY, Bitmap bitmap, int preX, int preY) {
        this.listener = listener;
        this.offsetY = offsetY;
        this.bitmap = bitmap;
        this.preX = preX;
        this.preY = preY;
    }

    @Override
    public void run() {
        listener.controller.trashView.setOffsetY(this.offsetY);
        listener.controller.trashView.showPreview(bitmap, preX, preY, preX + bitmap.getWidth(), preY + bitmap.getHeight());
    }
}
