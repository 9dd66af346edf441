/*
 * Has no state; its type alone is what gets conveyed.
 */
package com.galledor.crazy.panda.event;

public class UserChangedEvent {


    public UserChangedEvent(){

    }
}
