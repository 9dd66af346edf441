/*
 * Runnable whose run only starts the editor's playback, letting the start be deferred.
 */
package com.rd.xpkuisdk;

class EditPreviewActivity$21 implements Runnable {
    final EditPreviewActivity this$0;

    EditPreviewActivity$21(EditPreviewActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        this$0.startPlayback();
    }

}
