/*
 * Carries comment, click and watch counts, each 0 until set; a LiveMessage content object can hold
 * one of these.
 */
package com.galledor.crazy.panda.live.model;

public class LiveCounter {

    private int comment;
    private int click;
    private int watch;

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public int getWatch() {
        return watch;
    }

    public void setWatch(int watch) {
        this.watch = watch;
    }
}
