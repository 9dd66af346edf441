/*
 * Base thread whose quit sets running true as a stop request, then interrupts.
 */
package com.galledor.crazy.panda.ipc.base;

class ControlThread extends Thread {
    volatile boolean running = false;

    void quit() {
        this.running = true;
        interrupt();
    }
}
