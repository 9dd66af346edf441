/*
 * Event carrying the IPC connection outcome; the download service clears its queue when success is
 * false.
 */
package com.galledor.crazy.panda.ipc.base;

public class IPCStatus {
    public boolean success;
    public String message;

    IPCStatus(boolean success) {
        this.success = success;
    }


    IPCStatus(boolean success, String msg) {
        this(success);
        this.message = msg;
    }
}
