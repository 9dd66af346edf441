/*
 * Wraps a fixed int array in which each slot holds one video property, so Java and native code
 * share a single buffer. Setters write slots, getters read them, and the native side sees every
 * change through the live array.
 */
package com.rd.xpk.editor.modal;

/**
 * A video's properties in the int array the native side reads and fills: what a probe finds in a
 * file (size, rotation, duration, audio) and what a save writes (size, bit rate, frame rate,
 * hardware codecs, audio).
 */
public class MediaInfo {
    /**
     * Slot indices into info; the native side reads the same layout, so changing an index moves a
     * value into a different field.
     */
    private static final int WIDTH = 0;
    private static final int HEIGHT = 1;
    private static final int ROTATION = 2;
    private static final int DURATION = 3;
    private static final int AUDIO = 4;
    private static final int TIMEOUT = 5;
    private static final int BITRATE = 6;
    private static final int FPS = 7;
    private static final int HW_ENCODE = 8;
    private static final int HW_DECODE = 9;

    /**
     * Holds sixteen slots, of which the constants use 0 to 9. Every slot starts at 0, which the
     * flag slots read as false.
     */
    private final int[] info = new int[16];

    /**
     * Returns the live array.
     */
    public int[] getInfoArray() {
        // Writes through the returned array change this object's values directly.
        return info;
    }

    public void setSize(int width, int height) {
        info[WIDTH] = width;
        info[HEIGHT] = height;
    }

    public int getWidth() {
        return info[WIDTH];
    }

    public int getHeight() {
        return info[HEIGHT];
    }

    public void setRotation(int rotation) {
        info[ROTATION] = rotation;
    }

    public int getRotation() {
        return info[ROTATION];
    }

    /**
     * In ms.
     */
    public void setDuration(int duration) {
        info[DURATION] = duration;
    }

    public int getDuration() {
        return info[DURATION];
    }

    public void setAudioFlag(boolean hasAudio) {
        // Flags are stored as 1 or 0 because the array holds only ints; the hardware encode and
        // decode flags use the same encoding.
        info[AUDIO] = hasAudio ? 1 : 0;
    }

    /**
     * How long, in ms, the native side may work on the file.
     */
    public void setTimeout(int timeout) {
        info[TIMEOUT] = timeout;
    }

    /**
     * In bits per second.
     */
    public void setBitrate(int bitrate) {
        info[BITRATE] = bitrate;
    }

    public void setFps(int fps) {
        info[FPS] = fps;
    }

    public void setHardwareEncode(boolean enable) {
        info[HW_ENCODE] = enable ? 1 : 0;
    }

    public void setHardwareDecode(boolean enable) {
        info[HW_DECODE] = enable ? 1 : 0;
    }
}
