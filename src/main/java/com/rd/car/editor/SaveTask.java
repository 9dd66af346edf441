/*
 * Carries out one save for saveVideo: onStart keeps the screen on and announces the start, and
 * onEnd releases the screen and reports success and saveCancelled. onBackground holds saving true
 * while it prepares the source in save mode, sets the encoder parameters, starts ProgressChecker
 * and runs the native edit to path.
 */
package com.rd.car.editor;

import android.util.Log;

import com.rd.lib.utils.ThreadPoolUtils;

class SaveTask extends ThreadPoolUtils.ThreadPoolRunnable {
    final FilterVideoEditor editor;
    private final EditorParam param;
    private final String path;
    private boolean success = false;

    SaveTask(FilterVideoEditor editor, EditorParam param, String path) {
        this.editor = editor;
        this.param = param;
        this.path = path;
    }

    @Override
    public void onStart() {
        editor.setKeepScreenOn(true);
        if (editor.listener != null) {
            editor.listener.onFilterVideoSaveStart();
        }
    }

    @Override
    public void onBackground() {
        synchronized (editor.lock) {
            editor.saving = true;
        }

        int val = editor.prepareSource(param);
        // Only a negative result stops here; prepareSource has already reported the error and
        // cleared its flags.
        if (val < 0) {
            synchronized (editor.lock) {
                editor.saving = false;
                // Notifies on every exit, so cleanUp's timed wait can end early.
                editor.lock.notifyAll();
            }
            return;
        }

        FilterVideoEditor.setMediaEditAndSaveParams(param.nVideoWidth, param.nVideoHeight,
                param.nVideoBitrate, param.nFps);

        editor.post(editor.progressChecker);

        final int retVal = editor.runMediaEdit(path);
        success = retVal > 0;
        if (!success) {
            // For example, retVal -0x10001 gives 0x10001, which has the 0x10000 bit, so the save
            // is treated as cancelled with no error callback; retVal -5 takes the error branch.
            if ((-retVal & 0x10000) == 0x10000) {
                // 用户取消了
                synchronized (editor.lock) {
                    editor.saveCancelled = true;
                }
            } else {
                if (editor.listener != null) {
                    editor.post(new Runnable() {

                        @Override
                        public void run() {
                            FilterVideoEditor.FilterVideoEditorListener l = editor.listener;
                            if (l != null) {
                                l.onFilterVideoSaveError(FilterVideoEditor.ERROR_TYPE_SAVE, retVal,
                                        "保存失败");
                            }
                        }
                    });
                }
                Log.e("FilterVideoEditor", "saveVideo failed,ret:" + retVal);
            }
        }
        // Polling stops once the edit returns, whether it succeeded or not.
        editor.removeCallbacks(editor.progressChecker);

        synchronized (editor.lock) {
            editor.saving = false;
            editor.lock.notifyAll();
        }
    }

    @Override
    public void onEnd() {
        // 取消保持屏幕
        editor.setKeepScreenOn(false);
        if (editor.listener != null) {
            editor.listener.onFilterVideoEnd(success, editor.saveCancelled);
        }
    }
}
