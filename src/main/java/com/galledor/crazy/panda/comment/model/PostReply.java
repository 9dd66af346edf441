/*
 * Reply part of a CommentPostResponse, held as id, uid, name and text strings that are each null
 * until set. It matches CommentReply's fields, though all four are private here.
 */
package com.galledor.crazy.panda.comment.model;

public class PostReply {
    private String id;

    private String uid;
    private String name;

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
}
