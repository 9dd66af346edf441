/*
 * Carries the settings that SystemBootApi.getSystemBoot emits: the marquee and splashscreen
 * strings and the enablelogin flag.
 */
package com.galledor.crazy.panda.splash.model;

public class AdInfoBean {

    private String marquee;
    private String splashscreen;
    /**
     * If it is never set, isEnablelogin returns false; the two strings read null.
     */
    private boolean enablelogin;

    public String getMarquee() {
        return marquee;
    }

    public void setMarquee(String marquee) {
        this.marquee = marquee;
    }

    public String getSplashscreen() {
        return splashscreen;
    }

    public void setSplashscreen(String splashscreen) {
        this.splashscreen = splashscreen;
    }

    public boolean isEnablelogin() {
        return enablelogin;
    }

    public void setEnablelogin(boolean enablelogin) {
        this.enablelogin = enablelogin;
    }
}
