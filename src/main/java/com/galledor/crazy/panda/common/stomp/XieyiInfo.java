/*
 * Holds the single integer xieyi read from the extra object of a StompResponse, and prints it as
 * "xieyi: " followed by the value.
 */
package com.galledor.crazy.panda.common.stomp;

public class XieyiInfo {
    private int xieyi;

    public int getXieyi() {
        return xieyi;
    }

    public void setXieyi(int xieyi) {
        this.xieyi = xieyi;
    }

    @Override
    public String toString() {
        return "xieyi: " + xieyi;
    }

}
