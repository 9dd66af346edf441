/*
 * Checks phone numbers, verification codes and passwords typed on the account screens, and stores
 * the logged-in user. Each check stops at its first failing rule, shows a toast with the reason
 * and returns false, so callers only need to test the boolean. updateLoginUser writes the user
 * twice: as JSON through SettingsPrefs and as an object on the application.
 */
package com.galledor.crazy.panda.account;

import android.text.TextUtils;

import cn.com.galledor.crazy.panda.R;

import com.alibaba.fastjson.JSON;
import com.galledor.crazy.panda.account.model.LoginUserInfo;
import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.util.AppUtils;
import com.galledor.crazy.panda.util.SettingsPrefs;
import com.galledor.crazy.panda.util.ToastUtils;

/**
 * 账号工具类
 */
public class AccountUtils {
    /**
     * 验证手机号码合法性
     *
     * @return 验证结果
     */
    public static boolean checkPhoneValid(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(CPApplication.getApp().getString(R.string.please_input_phone_num));
            return false;
        } else if (!AppUtils.isMobileNO(phone)) {
            ToastUtils.showToast(CPApplication.getApp().getString(R.string.phone_number_invalid));

            return false;
        } else {
            return true;
        }
    }

    /**
     * 检验验证码是否合法
     *
     * @param vCode 验证码
     * @return 合法性
     */
    public static boolean checkVCodeValid(String vCode) {
        if (TextUtils.isEmpty(vCode)) {
            ToastUtils.showToast(CPApplication.getApp().getString(R.string.please_input_identify_code));
            return false;
        }

        // Only a minimum length is enforced: "12345" is rejected, while "123456" and any longer
        // code pass.
        if (vCode.length() < 6) {
            ToastUtils.showToast(CPApplication.getApp().getString(R.string.please_input_correct_pwd));
            return false;
        }

        return true;
    }

    /**
     * 检验密码是否合法
     *
     * @param pwd 用户输入的密码
     * @return 判断结果
     */
    public static boolean checkPwdValid(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(CPApplication.getApp().getString(R.string.please_input_login_pwd));

            return false;
        }

        // The allowed range is 6 to 16 characters inclusive, so a 5-character and a 17-character
        // password both fail.
        if (pwd.length() < 6 || pwd.length() > 16) {
            ToastUtils.showToast(CPApplication.getApp().getString(R.string.pwd_invalid));

            return false;
        }
        return true;
    }

    /**
     * 更新登录用户信息
     *
     * @param info 登录用户信息
     */
    public static void updateLoginUser(LoginUserInfo info) {
        // Both copies are written here so that code reading preferences and code reading the
        // application object see the same user.
        String serializeStr = JSON.toJSONString(info);
        SettingsPrefs.setLoginUserInfo(serializeStr);
        CPApplication.getApp().setLoginUserInfo(info);
    }
}
