/*
 * Holds the four string fields of the sign answer as a plain mutable bean. It has only the default
 * constructor, a getter and setter per field, and no checks or conversions, so any field the
 * answer lacks stays null.
 */
package com.galledor.crazy.panda.sign;

/**
 * 上传签名
 * The answer of system/cloud/sign: the id the upload is stored under, the cloud environment (the
 * bucket prefix), the remote folder for videos and the sign that authorizes the upload.
 */
public class MinePresenter {
    private String id;
    private String env;
    private String videopath;
    private String sign;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getVideopath() {
        return videopath;
    }

    public void setVideopath(String videopath) {
        this.videopath = videopath;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
