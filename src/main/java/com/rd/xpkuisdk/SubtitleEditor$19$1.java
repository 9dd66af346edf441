/*
 * Delayed task that rebinds the style grid to the style adapter once the cached styles are set.
 */
package com.rd.xpkuisdk;

class SubtitleEditor$19$1 implements Runnable {
    final SubtitleEditor$19 task;

    SubtitleEditor$19$1(SubtitleEditor$19 task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.editor.subtitleAdapter.bindGrid(this.task.editor.styleGrid);
    }
}
