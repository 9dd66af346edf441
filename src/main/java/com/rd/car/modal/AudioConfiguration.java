package com.rd.car.modal;

/**
 * An audio track's settings in the fixed 7-slot array the native side reads and fills (the layout
 * of com.rd.recorder.config.AudioConfig): 1 sample rate, 2 channels, 5 bit rate.
 */
public class AudioConfiguration {
    private int[] configuration = new int[7];

    /**
     * Returns the live array, so the native side fills this configuration through it.
     */
    public int[] getConfiguration() {
        return configuration;
    }

    public int getSampleRate() {
        return configuration[1];
    }

    public int getChannels() {
        return configuration[2];
    }

    public int getBitrate() {
        return configuration[5];
    }

    /**
     * Equal when sample rate and channels match, so tracks differing only in bit rate can be
     * joined without re-encoding.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AudioConfiguration))
            return false;
        AudioConfiguration other = (AudioConfiguration) obj;
        return getSampleRate() == other.getSampleRate() && getChannels() == other.getChannels();
    }

    @Override
    public int hashCode() {
        return getSampleRate() * 31 + getChannels();
    }

    @Override
    public String toString() {
        return String.format("bitrate:%d,sample rate:%d,channels:%d", getBitrate(), getSampleRate(), getChannels());
    }
}
