/*
 * Holds uid, name, avatar and description in the shape each UserUpdateService call returns, so
 * after updating any single field the caller receives the whole profile in this form, with plain
 * getters and setters and no checks.
 */
package com.galledor.crazy.panda.account.model;

/**
 * 用户基本信息
 */

public class UserProfile {
    private String uid;
    private String description;
    private String name;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
