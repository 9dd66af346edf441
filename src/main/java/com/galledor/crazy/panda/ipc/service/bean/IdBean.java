/*
 * Wraps one string id, null until setId is called.
 */
package com.galledor.crazy.panda.ipc.service.bean;

/**
 * 通用id字段 JSON
 */
public class IdBean {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
