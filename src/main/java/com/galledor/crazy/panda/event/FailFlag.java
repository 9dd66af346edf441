/*
 * Wraps one mutable boolean, set by the constructor and by setFail.
 */
package com.galledor.crazy.panda.event;

public class FailFlag {

    private boolean fail;

    public FailFlag(boolean fail) {
        this.fail = fail;
    }

    public boolean isFail() {
        return fail;
    }

    public void setFail(boolean fail) {
        this.fail = fail;
    }
}
