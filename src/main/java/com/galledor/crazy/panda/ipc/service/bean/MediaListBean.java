/*
 * Wraps a batch of IPCMediaBean items with a total held apart from the list, so total need not
 * match the list size.
 */
package com.galledor.crazy.panda.ipc.service.bean;

import java.util.List;

public class MediaListBean {
    private List<IPCMediaBean> list;

    private int total;

    public List<IPCMediaBean> getList() {
        return list;
    }

    public void setList(List<IPCMediaBean> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
