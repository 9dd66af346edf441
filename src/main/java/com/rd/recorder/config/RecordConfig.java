/*
 * Bundles audio and video settings with an enabled flag, a maximum duration and an output path.
 * Its setters ignore invalid input. copyFrom brings another instance into this one and replaces a
 * sub-config only when the matches check finds it different.
 */
package com.rd.recorder.config;

import android.text.TextUtils;

import java.io.Serializable;

public class RecordConfig implements Serializable {
    private AudioConfig audioConfig;
    private boolean enabled;
    /**
     * Default of 3000 ms; setMaxDurationMs keeps it positive.
     */
    private int maxDurationMs = 3000;
    private String outputPath;
    private VideoConfig videoConfig;

    public RecordConfig() {
        setDefaults();
    }
    
    /**
     * Gives 44100 Hz mono audio at 16 bits and 65536 bitrate, with video from the hiq preset. The
     * duration and output path are left as they are.
     */
    public void setDefaults() {
        this.audioConfig = new AudioConfig();
        this.audioConfig.setDefaults();
        this.audioConfig.setSampleRate(44100);
        this.audioConfig.setBitDepth(16);
        this.audioConfig.setBitrate(65536);
        this.audioConfig.setChannels(1);
        this.videoConfig = new VideoConfig();
        this.videoConfig.setPreset(true);
        this.enabled = false;
    }
    
    public AudioConfig getAudioConfig() {
        return this.audioConfig;
    }
    
    public VideoConfig getVideoConfig() {
        return this.videoConfig;
    }
    
    public void setVideoConfig(VideoConfig videoConfig2) {
        this.videoConfig = videoConfig2;
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    public void setEnabled(boolean enabled2) {
        this.enabled = enabled2;
    }
    
    public int getMaxDurationMs() {
        return this.maxDurationMs;
    }
    
    /**
     * Zero or negative values are ignored, so the previous limit stays.
     */
    public void setMaxDurationMs(int maxDurationMs2) {
        if (maxDurationMs2 > 0) {
            this.maxDurationMs = maxDurationMs2;
        }
    }
    
    public String getOutputPath() {
        // Returns "" rather than null before any path is set.
        return this.outputPath == null ? "" : this.outputPath;
    }
    
    public void setOutputPath(String outputPath2) {
        // An empty or null path is ignored, so once set the path cannot be cleared through this
        // setter.
        if (!TextUtils.isEmpty(outputPath2)) {
            this.outputPath = outputPath2;
        }
    }
    
    public void copyFrom(RecordConfig from) {
        // A source audio config that differs only in bitrate or bit depth passes matches, so those
        // values are not copied over.
        if (!(from.audioConfig == null || from.audioConfig.matches(this.audioConfig))) {
            this.audioConfig = new AudioConfig(from.audioConfig.getSettings());
        }
        if (!(from.videoConfig == null || from.videoConfig.matches(this.videoConfig))) {
            this.videoConfig = new VideoConfig(from.videoConfig.getSettings());
        }
        this.enabled = from.isEnabled();
        // Goes through the setters, so a non-positive duration or an empty path in the source
        // leaves this instance's values in place.
        setMaxDurationMs(from.maxDurationMs);
        setOutputPath(from.outputPath);
    }
}
