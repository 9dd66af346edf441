/*
 * Author of a Comment, held as uid, name and avatar strings. CommentsAdapter loads avatar as the
 * image source and shows name, which also fills the reply hint.
 */
package com.galledor.crazy.panda.comment.model;

public class CommentAuthor {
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
