/*
 * Plain holder of avatar, name, openid and sex with getters and setters and no checks.
 */
package com.galledor.crazy.panda.account.model;

/**
 * 用户信息
 */

public class UserInfo {
    private String avatar;
    private String name;
    private String openid;
    private int sex;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    @Override
    public String toString() {
        // Prints every field, with openid before name, and shows a null string field as the word
        // null, since string concatenation converts null that way.
        return "UserInfo{" +
                "avatar='" + avatar + '\'' +
                ", openid='" + openid + '\'' +
                ", name='" + name + '\'' +
                ", sex=" + sex +
                '}';
    }
}
