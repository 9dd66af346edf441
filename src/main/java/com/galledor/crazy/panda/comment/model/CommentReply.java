/*
 * The comment a Comment replies to, held as id, uid, name and text. CommentsAdapter shows the
 * reply line only when id is non-empty, using name and text.
 */
package com.galledor.crazy.panda.comment.model;

public class CommentReply {
    private String id;
    /**
     * Unlike the other fields, text has package access, so classes in this package can read it
     * directly as well as through getText.
     */
    String text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    private String uid;
    private String name;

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
