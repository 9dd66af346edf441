/*
 * Wraps one int list size, set at construction and changeable later; no range is enforced, so
 * negative values pass through.
 */
package com.galledor.crazy.panda.event;

/**
 * 更新下载列表的事件
 */
public class DownloadCountEvent {

    // 下载列表中文件的个数
    private int listSize;

    public DownloadCountEvent(int listSize) {
        this.listSize = listSize;
    }

    public int getListSize() {
        return listSize;
    }

    public void setListSize(int listSize) {
        this.listSize = listSize;
    }
}
