/*
 * Holds video settings with the choices reported for each: list capacities for split_duration,
 * record_interval and voice, and min/max DurationRange objects for the video and record durations.
 * All fields are plain get/set data with no validation. level has no capacity of its own.
 */
package com.galledor.crazy.panda.ipc.service.bean;

import java.util.List;

/**
 * 视频设置属性
 */
public class VideoSettings {

    /**
     * The three durations are ints, and no unit is defined here.
     */
    private int split_duration;
    private int video_duration;
    private int record_duration;
    /**
     * record_interval is a float while record_interval_capacity holds Integers, so a value such as
     * 0.5 can never equal an entry.
     */
    private float record_interval; //延时拍摄时间
    private int level;
    /**
     * voice pairs with voice_capacity, a list of strings.
     */
    private String voice;
    private List<Integer> split_duration_capacity;
    /**
     * Both range objects stay null until set, so check them before reading min or max.
     */
    private DurationRange video_dur_capacity;
    private DurationRange record_dur_capacity;
    private List<Integer> record_interval_capacity;
    private List<String> voice_capacity;

    public int getSplit_duration() {
        return split_duration;
    }

    public void setSplit_duration(int split_duration) {
        this.split_duration = split_duration;
    }

    public int getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(int video_duration) {
        this.video_duration = video_duration;
    }

    public int getRecord_duration() {
        return record_duration;
    }

    public void setRecord_duration(int record_duration) {
        this.record_duration = record_duration;
    }

    public float getRecord_interval() {
        return record_interval;
    }

    public void setRecord_interval(float record_interval) {
        this.record_interval = record_interval;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public List<Integer> getSplit_duration_capacity() {
        return split_duration_capacity;
    }

    public void setSplit_duration_capacity(List<Integer> split_duration_capacity) {
        this.split_duration_capacity = split_duration_capacity;
    }

    /**
     * Returns the stored DurationRange itself, so every caller shares one object.
     */
    public DurationRange getVideo_dur_capacity() {
        return video_dur_capacity;
    }

    public void setVideo_dur_capacity(DurationRange video_dur_capacity) {
        this.video_dur_capacity = video_dur_capacity;
    }

    public DurationRange getRecord_dur_capacity() {
        return record_dur_capacity;
    }

    public void setRecord_dur_capacity(DurationRange record_dur_capacity) {
        this.record_dur_capacity = record_dur_capacity;
    }

    public List<Integer> getRecord_interval_capacity() {
        return record_interval_capacity;
    }

    public void setRecord_interval_capacity(List<Integer> record_interval_capacity) {
        this.record_interval_capacity = record_interval_capacity;
    }

    public List<String> getVoice_capacity() {
        return voice_capacity;
    }

    public void setVoice_capacity(List<String> voice_capacity) {
        this.voice_capacity = voice_capacity;
    }

    /**
     * This class is private, so code outside VideoSettings cannot name or build it. It is static so
     * that the JSON parser can build it without an enclosing VideoSettings.
     */
    private static class DurationRange {
        private int min_duration;
        private int max_duration;

        /**
         * Explicit no-arg constructor; both bounds start at 0.
         */
        public DurationRange() {}

        /**
         * min and max are set independently, and nothing enforces min_duration <= max_duration.
         */
        public int getMin_duration() {
            return min_duration;
        }

        public void setMin_duration(int min_duration) {
            this.min_duration = min_duration;
        }

        public int getMax_duration() {
            return max_duration;
        }

        public void setMax_duration(int max_duration) {
            this.max_duration = max_duration;
        }
    }
}
