/*
 * Clears EventBus's static default instance before each test of a subclass, so the next
 * EventBus.getDefault() call builds an empty bus.
 */
package com.galledor.crazy.panda.community;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

/**
 * The tests of one class share a sandbox, so EventBus's default instance would keep the screens of
 * earlier tests subscribed (a picker left open would answer the next test's LoginEvent): each test
 * starts with a new one.
 */
public abstract class FreshBus {
    @Before
    public void freshBus() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }
}
