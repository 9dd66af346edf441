/*
 * No fields; instances carry meaning only through their class.
 */
package com.galledor.crazy.panda.event;

public class WifiChangeEvent {

    public WifiChangeEvent(){

    }
}
