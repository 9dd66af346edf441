/*
 * Carries an int result code with the message and an optional cause. Each constructor sets the
 * final result exactly once, and getResult only reads it.
 */
package com.rd.car;

/**
 * A recorder call that can't go on in the recorder's present state (or a failed start, stop or
 * remote call), with the numeric result the broadcasts carry (-1 when none is given). It is
 * unchecked: it is thrown from methods without a throws clause and from inside the service binder.
 */
public class RecorderStateException extends RuntimeException {

    private final int result;

    public RecorderStateException(String message) {
        // Delegates with the default result, so both message-only paths behave the same.
        this(-1, message);
    }

    public RecorderStateException(Throwable cause) {
        // With only a cause, the message comes from the cause's toString, as Throwable(Throwable)
        // does.
        super(cause);
        this.result = -1;
    }

    public RecorderStateException(int result, String message) {
        super(message);
        this.result = result;
    }

    public RecorderStateException(int result, String message, Throwable cause) {
        super(message, cause);
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
