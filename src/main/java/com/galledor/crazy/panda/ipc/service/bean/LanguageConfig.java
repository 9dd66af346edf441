/*
 * Holds the current language string and language_capacity, a string list; the accessors sit above
 * the fields but are plain get/set.
 */
package com.galledor.crazy.panda.ipc.service.bean;

import java.util.List;

public class LanguageConfig {
    public List<String> getLanguage_capacity() {
        return language_capacity;
    }

    public void setLanguage_capacity(List<String> language_capacity) {
        this.language_capacity = language_capacity;
    }

    private List<String> language_capacity;
    private String language;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
