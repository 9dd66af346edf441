/*
 * Callback that reports a finished login, with its platform and user info, or a cancelled one.
 */
package com.galledor.crazy.panda.account;

import com.galledor.crazy.panda.account.model.UserInfo;

public interface LoginListener {
    public void onLogin(String platform, UserInfo userInfo);
    public void onLoginCancel();
}
