/*
 * Holds one live comment as plain fields with getters and setters and no checks;
 * LiveCommentAdapter reads only the name and text to fill a row.
 */
package com.galledor.crazy.panda.live.model;

public class LiveComment {

    /**
     * The accessors spell this as commentid, lowercase after the prefix, so they do not match the
     * field name; authorId and addTime follow the same pattern.
     */
    private String commentId;
    private String authorId;
    private String name;
    private String avatar;
    private String text;
    /**
     * index and seq default to 0 when never set, so 0 cannot tell a missing value from a real one.
     */
    private int index;
    private int seq;
    /**
     * Kept as a string; nothing in this class parses it.
     */
    private String addTime;

    public String getCommentid() {
        return commentId;
    }

    public void setCommentid(String commentId) {
        this.commentId = commentId;
    }

    public String getAuthorid() {
        return authorId;
    }

    public void setAuthorid(String authorId) {
        this.authorId = authorId;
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getAddtime() {
        return addTime;
    }

    public void setAddtime(String addTime) {
        this.addTime = addTime;
    }
}
