/*
 * Wraps a single int count, which is 0 until setCount is called.
 */
package com.galledor.crazy.panda.ipc.service.bean;

public class CountBean {
    int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
