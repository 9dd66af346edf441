/*
 * Pairs an int code with an id string; the code is 0 until set, and no code values are defined
 * here.
 */
package com.galledor.crazy.panda.live.model;

public class LiveHealth {

    private int code;
    private String id;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
