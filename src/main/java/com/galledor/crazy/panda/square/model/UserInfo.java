/*
 * Holds a feed poster's uid, name and avatar for SquareItem.getUser. AuthorInfo has the same
 * fields but is a distinct type, so converting between them means copying each field.
 */
package com.galledor.crazy.panda.square.model;

public class UserInfo {
    private String uid;
    private String name;
    private String avatar;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }
}
