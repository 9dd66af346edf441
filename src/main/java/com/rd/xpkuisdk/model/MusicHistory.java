/*
 * Record of a previously chosen track that implements MusicRecord's path, name, duration and id
 * getters; only this class offers the setters.
 */
package com.rd.xpkuisdk.model;

/**
 * 选择过的音乐信息。
 */
public class MusicHistory implements MusicRecord {

    private String path;
    private String name;
    /**
     * Held as an int to match getDuration's int return.
     */
    private int duration;
    private long id;

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String toString() {
        return "MusicHistory [path=" + path + ", name=" + name + ", duration=" + duration + ", id=" + id + "]";
    }

}
