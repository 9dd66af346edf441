/*
 * Data holder for one comment together with the topic it belongs to. It carries the comment's id,
 * index, seq, text and add time, plus a topic id, an int topic type, a PostAuthor and a PostReply.
 * It mirrors Comment but adds the topic fields and uses separate author and reply types, so
 * turning it into a Comment means copying each field.
 */
package com.galledor.crazy.panda.comment.model;

public class CommentPostResponse {
    private String commentid;
    private long index;
    private String topicid;
    /**
     * A plain int with no constants defined here; it reads 0 until set.
     */
    private int topictype;

    private PostAuthor author;
    /**
     * Null until set. PostReply has the same id, uid, name and text fields as CommentReply.
     */
    private PostReply reply;
    private String text;
    private long seq;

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

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopictype(int topictype) {
        this.topictype = topictype;
    }

    public int getTopictype() {
        return topictype;
    }

    public void setAuthor(PostAuthor author) {
        this.author = author;
    }

    public PostAuthor getAuthor() {
        return author;
    }

    public void setReply(PostReply reply) {
        this.reply = reply;
    }

    public PostReply getReply() {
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
