/*
 * Plain holder for one video's like, comment and click counts plus a type code; it is the type
 * VideoLikeService.like returns.
 */
package com.galledor.crazy.panda.like;

/**
 *点赞、浏览、评论交互信息类
 */

public class InteractionInfo {
    private String videoId;
    /**
     * Counts stay 0 until set, so an unfilled instance reports none.
     */
    private int like;
    private int comment;
    private int click;
    private int type;

    public String getVideoid() {
        return videoId;
    }

    public void setVideoid(String videoId) {
        this.videoId = videoId;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
