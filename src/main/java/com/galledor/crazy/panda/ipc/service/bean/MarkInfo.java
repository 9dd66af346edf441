/*
 * Holds a list of integer marks and a separate count; nothing keeps count equal to the list size.
 */
package com.galledor.crazy.panda.ipc.service.bean;

import java.util.List;

public class MarkInfo {
    private List<Integer> marks;

    public List<Integer> getMarks() {
        return marks;
    }

    public void setMarks(List<Integer> marks) {
        this.marks = marks;
    }

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
