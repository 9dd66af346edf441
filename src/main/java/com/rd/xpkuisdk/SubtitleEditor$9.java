/*
 * Posted task that selects all subtitle input text and turns on select-all whenever the input
 * gains focus.
 */
package com.rd.xpkuisdk;

class SubtitleEditor$9 implements Runnable {
    final SubtitleEditor editor;

    SubtitleEditor$9(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        this.editor.subtitleEdit.selectAll();
        this.editor.subtitleEdit.setSelectAllOnFocus(true);
    }
}
