/*
 * Author of a CommentPostResponse, held as uid, name and avatar strings. It has the same fields as
 * CommentAuthor but is a separate type, so neither can be assigned to the other.
 */
package com.galledor.crazy.panda.comment.model;

public class PostAuthor {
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
