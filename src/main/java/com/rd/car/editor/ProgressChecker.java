/*
 * Polls save progress on the UI thread every 500 ms and reports it to the listener out of 100. A
 * false reply or a set saveCancelled stops the native edit, clears sourceReady and initializing,
 * and ends the polling.
 */
package com.rd.car.editor;

// 定时检测保存进度
class ProgressChecker implements Runnable {
    final FilterVideoEditor editor;

    ProgressChecker(FilterVideoEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        if (editor.listener != null) {
            boolean bContinue = editor.listener.onFilterVideoSaving(
                    FilterVideoEditor.getMediaEditProgress(), 100);
            if (!bContinue)
                editor.saveCancelled = true;

            if (editor.saveCancelled) {
                synchronized (editor.lock) {
                    FilterVideoEditor.stopMediaEdit();
                    editor.sourceReady = false;
                    editor.initializing = false;
                    editor.removeCallbacks(this);
                }
                return;
            }
        }
        // With no listener, the checker keeps reposting itself until SaveTask removes it.
        editor.postDelayed(ProgressChecker.this, 500);

    }

}
