/*
 * Pairs a string value with a list of string choices, the same pairing the other beans name per
 * setting; nothing checks membership.
 */
package com.galledor.crazy.panda.ipc.service.bean;

import java.util.List;

/**
 * 参数能力
 */
public class ParamCapacity {
    private String value;

    private List<String> capacity;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<String> getCapacity() {
        return capacity;
    }

    public void setCapacity(List<String> capacity) {
        this.capacity = capacity;
    }
}
