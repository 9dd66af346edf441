/*
 * Carries no data; instances can be told apart only by their type.
 */
package com.galledor.crazy.panda.event;

public class CacheMarker {

    public CacheMarker(){

    }
}
