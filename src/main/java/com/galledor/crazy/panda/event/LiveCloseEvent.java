/*
 * No fields or behaviour; the class itself is the whole message.
 */
package com.galledor.crazy.panda.event;

public class LiveCloseEvent {

    public LiveCloseEvent() {

    }
}
