/*
 * Holds the user record returned by LoginApi.login and RegisterApi.registerByPhone: identity,
 * session token and profile fields, each with a plain getter and setter that store and return
 * values unchecked.
 */
package com.galledor.crazy.panda.account.model;

/**
 * 登录接口用户信息
 */

public class LoginUserInfo {
    private String uid;
    /**
     * The token arrives with the login or registration reply; getToken and setToken neither check
     * nor transform it.
     */
    private String token;
    private String description;
    private String name;
    private String phone;
    private String avatar;
    /**
     * Sex is a bare int with no range check; this class gives its values no meaning, and an unset
     * field reads as 0.
     */
    private int sex;
    private String platform;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
