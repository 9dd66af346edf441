/*
 * Wraps one list of strings in a package-private field, null until setList is called.
 */
package com.galledor.crazy.panda.ipc.service.bean;

import java.util.List;

public class StringListBean {
    List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
