/*
 * Carries one public, mutable int code, set by the only constructor.
 */
package com.galledor.crazy.panda.event;

public class ParamsChangedEvent {

    public int code = -2;

    public ParamsChangedEvent(int code) {
        this.code = code;
    }
}
