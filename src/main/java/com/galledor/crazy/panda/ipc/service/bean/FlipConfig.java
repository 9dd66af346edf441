/*
 * Holds flip and flip_capacity, both single strings rather than a value and a list, as plain
 * get/set fields.
 */
package com.galledor.crazy.panda.ipc.service.bean;

public class FlipConfig {
    private String flip;
    private String flip_capacity;

    public String getFlip() {
        return flip;
    }

    public void setFlip(String flip) {
        this.flip = flip;
    }

    public String getFlip_capacity() {
        return flip_capacity;
    }

    public void setFlip_capacity(String flip_capacity) {
        this.flip_capacity = flip_capacity;
    }
}
