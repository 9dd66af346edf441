/*
 * Pairs a list of comments with an int size. The size is set separately and is never derived from
 * or checked against the list.
 */
package com.galledor.crazy.panda.comment.model;

import java.util.List;

public class CommentList {
    private List<Comment> list;
    private int size;

    public void setList(List<Comment> list) {
        this.list = list;
    }

    public List<Comment> getList() {
        return list;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
