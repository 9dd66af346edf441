/*
 * Derives native recorder settings from RecorderManager's debug flag.
 */
package com.rd.recorder;

/**
 * Settings handed to the native recorder: the size of its log, larger while debugging.
 */
class NativeConfig {

    static int getLogSize() {
        // 1 MB of log (1024 * 1024) while debugging, 0 otherwise.
        return RecorderManager.isDebugable() ? 1024 * 1024 : 0;
    }
}
