/*
 * Holds no state; only the type of the instance matters.
 */
package com.galledor.crazy.panda.event;

public class PublishSuccessEvent {

    public PublishSuccessEvent() {

    }
}
