/*
 * Carries the uid returned after the user's interests are updated.
 */
package com.galledor.crazy.panda.interest.bean;

public class InterestUser {

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
