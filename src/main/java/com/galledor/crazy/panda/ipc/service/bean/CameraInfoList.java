/*
 * Wraps a list of CameraInfo with an int total set on its own, so total need not equal the list
 * size.
 */
package com.galledor.crazy.panda.ipc.service.bean;

import java.util.List;

public class CameraInfoList {

    private int total;
    private List<CameraInfo> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CameraInfo> getList() {
        return list;
    }

    public void setList(List<CameraInfo> list) {
        this.list = list;
    }
}
