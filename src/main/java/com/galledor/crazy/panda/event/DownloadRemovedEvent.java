/*
 * Fixed after construction, since there are no setters; the no-argument constructor leaves remove
 * false and position 0.
 */
package com.galledor.crazy.panda.event;

/**
 * 从列表中移除了一个条目的事件
 */
public class DownloadRemovedEvent {

    // 是否移除
    private boolean remove;
    // 位置
    private int position;

    public DownloadRemovedEvent() {
    }

    public DownloadRemovedEvent(boolean remove, int position) {
        this.remove = remove;
        this.position = position;
    }

    public boolean isRemove() {
        return remove;
    }

    public int getPosition() {
        return position;
    }
}
