/*
 * Empty type; an instance carries nothing beyond its class.
 */
package com.galledor.crazy.panda.event;

public class MediaRefreshEvent {

    public MediaRefreshEvent() {

    }
}
