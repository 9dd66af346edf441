/*
 * Delayed task that passes style position 0 and the working WordInfo to access$8000 after a new
 * subtitle is added.
 */
package com.rd.xpkuisdk;

class SubtitleEditor$6$1 implements Runnable {
    final SubtitleEditor$6 listener;

    SubtitleEditor$6$1(SubtitleEditor$6 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        SubtitleEditor.access$8000(this.listener.editor, 0, this.listener.editor.currentInfo);
    }
}
