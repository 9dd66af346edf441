/*
 * Holds a single int named xieyi, zero by default, with a getter, setter and labelled toString.
 */
package com.galledor.crazy.panda.common.http.response;

public class XieyiInfo {
    private int xieyi;

    public XieyiInfo() {
    }

    public int getXieyi() {
        return xieyi;
    }

    public void setXieyi(int xieyi) {
        this.xieyi = xieyi;
    }

    @Override
    public String toString() {
        return "xieyi: " + this.xieyi;
    }
}
