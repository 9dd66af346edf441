/*
 * Runs on a pool thread started by show. It builds a muted editor for the current video, attaches
 * EditorCallback, and posts the editor to the UI handler as message 6 so the timeline can be laid
 * out.
 */
package com.rd.xpkuisdk;

import com.rd.xpk.editor.EnhanceVideoEditor;

class EditorLoader implements Runnable {
    final SplitController controller;

    EditorLoader(SplitController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        EnhanceVideoEditor editor = new EnhanceVideoEditor(controller.splitLayout.getContext());
        editor.setStateListener(new EditorCallback(this));
        editor.addMedia(controller.videoObject);
        editor.setMuted(true);
        controller.handler.sendMessage(controller.handler.obtainMessage(6, editor));
    }
}
