/*
 * Pairs the current buzzer string with buzzer_capacity, a list of string options; both are plain
 * get/set fields, and nothing checks that buzzer appears in the list.
 */
package com.galledor.crazy.panda.ipc.service.bean;

import java.util.List;

public class BuzzerConfig {
    private String buzzer;

    private List<String> buzzer_capacity;

    public String getBuzzer() {
        return buzzer;
    }

    public void setBuzzer(String buzzer) {
        this.buzzer = buzzer;
    }

    public List<String> getBuzzer_capacity() {
        return buzzer_capacity;
    }

    public void setBuzzer_capacity(List<String> buzzer_capacity) {
        this.buzzer_capacity = buzzer_capacity;
    }
}
