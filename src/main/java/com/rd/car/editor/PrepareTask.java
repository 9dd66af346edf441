/*
 * Runs prepareSource in preview mode on a pool thread, and always notifies editor.lock afterwards
 * so that a cleanUp waiting on the preparation wakes.
 */
package com.rd.car.editor;

class PrepareTask implements Runnable {
    final FilterVideoEditor editor;

    PrepareTask(FilterVideoEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        try {
            editor.prepareSource(null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 无论是否出错都要notify，防止clean死锁
            synchronized (editor.lock) {
                editor.lock.notify();
            }
        }
    }
}
