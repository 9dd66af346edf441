/*
 * Holds one 32-int array, created once and always handed out live.
 */
package com.rd.xpk.editor.modal;

/**
 * A scratch array the native side fills with its own stream details when probing a file and reads
 * back when saving.
 */
public class NativeInfoBuffer {
    private final int[] buffer = new int[32];

    public int[] getBuffer() {
        return buffer;
    }
}
