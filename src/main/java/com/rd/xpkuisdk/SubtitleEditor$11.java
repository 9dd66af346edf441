/*
 * Posted task that re-adds the editor's editing view to its container, and does nothing when no
 * view is being edited.
 */
package com.rd.xpkuisdk;

class SubtitleEditor$11 implements Runnable {
    final SubtitleEditor editor;

    SubtitleEditor$11(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        if(this.editor.editingView != null) {
            this.editor.container.addView(this.editor.editingView);
        }

    }
}
