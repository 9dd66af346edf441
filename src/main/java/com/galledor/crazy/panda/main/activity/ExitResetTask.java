/*
 * Clears MainActivity's exitPending flag; MainActivity posts it 2000 ms after the first back
 * press, which ends the double-press exit window.
 */
package com.galledor.crazy.panda.main.activity;

class ExitResetTask implements Runnable {
    final MainActivity activity;
    
    ExitResetTask(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.exitPending = false;
    }
}
