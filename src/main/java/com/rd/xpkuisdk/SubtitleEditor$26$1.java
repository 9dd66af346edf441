/*
 * Delayed task that selects all subtitle input text and keeps select-all on for later focus gains.
 */
package com.rd.xpkuisdk;

class SubtitleEditor$26$1 implements Runnable {
    final SubtitleEditor$26 listener;

    SubtitleEditor$26$1(SubtitleEditor$26 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.editor.subtitleEdit.selectAll();
        this.listener.editor.subtitleEdit.setSelectAllOnFocus(true);
    }
}
