/*
 * Wraps one mutable boolean, set by the constructor or setLogin and read through isLogin.
 */
package com.galledor.crazy.panda.event;

public class LoginEvent {

    private boolean login;


    public LoginEvent(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
}
