package com.galledor.crazy.panda.live;

/**
 * The engine's native library (stubs/native; it also binds com.rd.auth.RdAuth's natives, the
 * licence stand-in). The application loads it at start through CarRecorderManager.initilize once
 * the engine's branch is in; until then the live tests load it the same way, into the sandbox the
 * app runs in. Loading it twice is a no-op.
 */
final class EngineLibrary {
    private EngineLibrary() {
    }

    static void load() {
        System.loadLibrary("RecorderKernel");
        System.loadLibrary("LiveCarRecorder");
    }
}
