/*
 * Data holder for one comment: its id, index and seq numbers, the author, an optional quoted
 * reply, the text and the add time.
 */
package com.galledor.crazy.panda.comment.model;

public class Comment {
    private String commentid;
    private long index;
    private CommentAuthor author;
    /**
     * May be null; CommentsAdapter hides the reply line when this is null or its id is empty.
     */
    private CommentReply reply;
    private String text;
    private long seq;
    /**
     * Kept as a string; the adapter turns it into display text through
     * DateTimeUtils.toUpdateShowTime.
     */
    private String addtime;

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public String getCommentid() {
        return commentid;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public long getIndex() {
        return index;
    }

    public void setAuthor(CommentAuthor author) {
        this.author = author;
    }

    public CommentAuthor getAuthor() {
        return author;
    }

    public void setReply(CommentReply reply) {
        this.reply = reply;
    }

    public CommentReply getReply() {
        return reply;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public long getSeq() {
        return seq;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getAddtime() {
        return addtime;
    }
}
