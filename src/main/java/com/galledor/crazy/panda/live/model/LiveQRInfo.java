/*
 * Holds four strings fixed by constructor order; the accessor letters do not follow that order.
 */
package com.galledor.crazy.panda.live.model;

public class LiveQRInfo {
    private String first;
    private String second;
    private String third;
    private String fourth;

    public LiveQRInfo(String first, String second, String third, String fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * getH and setH use the fourth constructor argument, getS the first, getP the second and getU
     * the third.
     */
    public String getH() {
        return fourth;
    }

    public void setH(String fourth) {
        this.fourth = fourth;
    }

    public String getS() {
        return first;
    }

    public void setS(String first) {
        this.first = first;
    }

    public String getP() {
        return second;
    }

    public void setP(String second) {
        this.second = second;
    }

    public String getU() {
        return third;
    }

    public void setU(String third) {
        this.third = third;
    }
}
