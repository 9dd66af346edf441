/*
 * Holds a continuous int setting and continuous_capacity, a list of int options, as plain
 * unchecked get/set fields.
 */
package com.galledor.crazy.panda.ipc.service.bean;

import java.util.List;

public class ContinuousConfig {
    private int continuous;

    private List<Integer> continuous_capacity;

    public int getContinuous() {
        return continuous;
    }

    public void setContinuous(int continuous) {
        this.continuous = continuous;
    }

    public List<Integer> getContinuous_capacity() {
        return continuous_capacity;
    }

    public void setContinuous_capacity(List<Integer> continuous_capacity) {
        this.continuous_capacity = continuous_capacity;
    }
}
