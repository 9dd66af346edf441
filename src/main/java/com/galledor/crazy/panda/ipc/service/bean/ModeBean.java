/*
 * Wraps a single mode string, null until setMode is called.
 */
package com.galledor.crazy.panda.ipc.service.bean;

public class ModeBean {
    private String mode;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
