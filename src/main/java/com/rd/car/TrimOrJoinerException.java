package com.rd.car;

/**
 * A trim or join that can't be set up or run; result is the native (or checked) value that made it
 * fail.
 */
public class TrimOrJoinerException extends Exception {

    private final int result;

    public TrimOrJoinerException(int result, String message) {
        super(message);
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
