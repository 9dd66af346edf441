/*
 * Holds a host's uid, name and avatar as plain strings; LiveListAdapter loads the avatar into the
 * portrait and shows the name as the nickname.
 */
package com.galledor.crazy.panda.live.model;

public class LiveUser {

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
