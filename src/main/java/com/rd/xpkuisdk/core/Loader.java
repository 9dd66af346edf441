/*
 * Gives the editor a static release() hook whose body is empty, so calling it has no effect.
 */
package com.rd.xpkuisdk.core;

/**
 * The editor's loader of native resources. The editor screen releases it when it ends; it holds
 * nothing beyond the engine's own objects, which release themselves, so release has nothing left
 * to free.
 */
public class Loader {

    public static void release() {
    }
}
