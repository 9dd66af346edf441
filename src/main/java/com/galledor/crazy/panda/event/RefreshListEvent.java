/*
 * Stateless type with a no-argument constructor and nothing else.
 */
package com.galledor.crazy.panda.event;

public class RefreshListEvent {

    public RefreshListEvent() {
    }
}
