/*
 * Holds battery readings filled through plain setters; haveOut works out from vbat_out alone
 * whether outside power is present.
 */
package com.galledor.crazy.panda.ipc.service.bean;

/**
 * 电池状态
 */
public class BatteryStatus {

    private int vbat_in;

    private int vbat_out;

    private boolean charge;

    public int getVbat_in() {
        return vbat_in;
    }

    public void setVbat_in(int vbat_in) {
        this.vbat_in = vbat_in;
    }

    public int getVbat_out() {
        return vbat_out;
    }

    public void setVbat_out(int vbat_out) {
        this.vbat_out = vbat_out;
    }

    public boolean isCharge() {
        return charge;
    }

    public void setCharge(boolean charge) {
        this.charge = charge;
    }

    /**
     * 是否有外接电源
     */
    public boolean haveOut(){
        // The value -1 in vbat_out means no outside power. Any other value, including 0, counts as
        // present.
        return vbat_out!=-1;
    }
}
