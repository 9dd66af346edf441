/*
 * Holds audio recording settings in a fixed seven-slot int array, one slot per setting, which the
 * getters and setters read and write by index. getSettings exposes the array itself, and the array
 * constructor copies from it, which is how RecordConfig duplicates a configuration.
 */
package com.rd.recorder.config;

import java.io.Serializable;

public class AudioConfig implements Serializable {
    private int[] settings = new int[7];

    public AudioConfig() {
    }

    public AudioConfig(int[] settings2) {
        // Copies settings2 into the seven-slot array: a shorter array leaves the remaining slots
        // at 0, and a longer one throws ArrayIndexOutOfBoundsException.
        System.arraycopy(settings2, 0, this.settings, 0, settings2.length);
    }

    /**
     * Only the sample rate and channel count are compared, so two configs that differ just in
     * bitrate or bit depth count as matching.
     */
    public boolean matches(AudioConfig other) {
        return getSampleRate() == other.getSampleRate() && getChannels() == other.getChannels();
    }

    @Override
    public String toString() {
        return String.format("bitrate:%d,sample rate:%d,channels:%d", new Object[]{Integer.valueOf(getBitrate()), Integer.valueOf(getSampleRate()), Integer.valueOf(getChannels())});
    }

    /**
     * Index 0 is never written by these setters. RecordConfig overrides the rate, bitrate and
     * channels after calling this.
     */
    public void setDefaults() {
        setSampleRate(8000);
        setBitrate(16384);
        setBufferSize(100);
        setChannels(2);
        setBitDepth(16);
        setFormat(0);
    }

    public int[] getSettings() {
        return this.settings;
    }

    public int getSampleRate() {
        return this.settings[1];
    }

    public void setSampleRate(int sampleRate) {
        this.settings[1] = sampleRate;
    }

    public int getBitrate() {
        return this.settings[5];
    }

    public void setBitrate(int bitrate) {
        this.settings[5] = bitrate;
    }

    public void setFormat(int format) {
        this.settings[4] = format;
    }

    public int getChannels() {
        return this.settings[2];
    }

    public void setChannels(int channels) {
        this.settings[2] = channels;
    }

    public void setBufferSize(int bufferSize) {
        this.settings[3] = bufferSize;
    }

    public int getBitDepth() {
        return this.settings[6];
    }

    public void setBitDepth(int bitDepth) {
        this.settings[6] = bitDepth;
    }
}
