/*
 * Pairs a list of IpcVideoBean with an int total held separately, so total need not match the list
 * size.
 */
package com.galledor.crazy.panda.ipc.service.bean;

import java.util.List;

public class PagedList {

    private int total;

    private List<IpcVideoBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<IpcVideoBean> getList() {
        return list;
    }

    public void setList(List<IpcVideoBean> list) {
        this.list = list;
    }
}
