/*
 * Turns an API failure into an unchecked exception that carries a numeric code and a user-facing
 * message. The two-argument constructor passes the code to getErrorMessage. That method picks a
 * localized string resource for known codes and falls back to the supplied message otherwise. The
 * constructor then stores the code for isTokenInvalid and isVidDeleted. Negative codes come from
 * local checks made before a request is sent, and positive codes come from the server's response.
 * Building an exception with NO_SUCH_VIDEO also posts a CacheMarker event.
 */
package com.galledor.crazy.panda.common.http;

import android.text.TextUtils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.event.CacheMarker;
import com.galledor.crazy.panda.common.application.CPApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * 当API请求失败的时候，抛出的异常
 *
 */
public class ApiException extends RuntimeException {

    /**
     * Negative codes are local: NetworkCheckInterceptor throws these two before any request leaves
     * the device, so they never overlap the positive server codes.
     */
    public static final int NETWORK_IS_IPC = -2;
    public static final int NET_ERROR = -1;
    /**
     * Stays 0 when the single-string constructor is used, so isVidDeleted and isTokenInvalid
     * return false for such exceptions.
     */
    public int code;

    public int getExceptionCode(){
        return code;
    }

    //token
    /**
     * token 未授权或已过期
     */
    public static final int TOKEN_NOT_AUTH_OR_EXPIRED = 10001;

    /**
     * token 无效
     */
    public static final int TOKEN_INVALID = 10002;
    /**
     * 设备已更换
     */
    public static final int TOKEN_DEVICE_CHANGED = 10003;

    //参数错误
    /**
     * 协议错误
     */
    public static final int PARAM_XIEYI = 11001;

    /**
     * Has no description of its own, but getErrorMessage gives it the same parameter-error message
     * as the other 110xx codes.
     */
    public static final int PARAM_METHOD = 11002;
    /**
     * 参数缺失
     */
    public static final int PARAM_REQUIRED = 11003;

    /**
     * 参数格式不正确
     */
    public static final int PARAM_FORMAT = 11004;

    //用户相关
    /**
     * 手机号未注册
     */
    public static final int PHONE_NOT_REGISTER = 20000;
    /**
     * 用户不存在
     */
    public static final int NO_SUCH_USER = 20002;

    /**
     * 视频不存在
     */
    public static final int NO_SUCH_VIDEO = 20003;

    /**
     * 手机号未注册
     */
    public static final int NO_SUCN_PHONE = 20004;

    /**
     * 账号或者密码不正确
     */
    public static final int ACCOUNT_OR_PWD_ERR = 20011;

    /**
     * 验证码不正确
     */
    public static final int VCODE_WRONG = 20012;

    /**
     * 手机号码已注册
     */
    public static final int PHONE_ALREADY_EXIST = 20100;

    /**
     * 此手机号已申请过验证码
     */
    public static final int PHONE_ALREADY_REGISTED_FOR_VCODE = 20103;

    /**
     * 验证码超时
     */
    public static final int VCODE_TIMEOUT = 21002;

    //操作错误
    /**
     * 操作失败
     */
    public static final int OPERATION_FAIN = 22000;

    /**
     * 频繁操作
     */
    public static final int OPERATION_INTERVAL = 12001;
    /**
     * 重复操作
     */
    public static final int OPERATION_REPEAT = 12002;

    /**
     * 操作受限
     */
    public static final int OPERATION_LIMIT = 12010;

    /**
     * 单用户总操作量过多
     */
    public static final int OPERATION_LIMIT_TOTAL = 12011;

    /**
     * 单用户每年操作量过多
     */
    public static final int OPERATION_LIMIT_YEAR = 12012;
    /**
     * 单用户每季操作量过多
     */
    public static final int OPERATION_LIMIT_SEASON= 12013;
    /**
     * 单用户每月操作量过多
     */
    public static final int OPERATION_LIMIT_MONTH = 12014;
    /**
     * 单用户每周操作量过多
     */
    public static final int OPERATION_LIMIT_WEEK = 12015;
    /**
     * 单用户每日操作量过多
     */
    public static final int OPERATION_LIMIT_DAY = 12016;
    /**
     * 单用户每小时操作量过多
     */
    public static final int OPERATION_LIMIT_HOUR = 12017;
    /**
     * 单用户每分钟操作量过多
     */
    public static final int OPERATION_LIMIT_MINUTE = 12018;

    //其他错误
    /**
     * 发送验证码消息失败
     */
    public static final int SEND_VCODE_MSG_FAIL = 25000;


    /**
     * The message is resolved by a static call inside this(...) because Java allows no statement
     * before it, and the code is assigned only afterwards. Example: code 11004 with msg "bad date"
     * yields the err_params_wrong resource text, not "bad date".
     */
    public ApiException(int code, String msg) {
        this(getErrorMessage(code, msg));
        this.code = code;
    }

    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * True only for code 20003; by then getErrorMessage has already posted a CacheMarker for it.
     */
    public boolean isVidDeleted() {
        return this.code == NO_SUCH_VIDEO;
    }

    /**
     * True for 10001, 10002 and 10003, the three token codes; any other code, including 0, gives
     * false.
     */
    public boolean isTokenInvalid() {
        return this.code == TOKEN_DEVICE_CHANGED
                || this.code == TOKEN_INVALID
                || this.code == TOKEN_NOT_AUTH_OR_EXPIRED;
    }

    /**
     * Returns the resource text for a known code, else msg. Codes with no case, such as 12001 or
     * the OPERATION_LIMIT_* family, fall to default and keep the server's msg. Each lookup goes
     * through CPApplication.getApp().
     */
    private static String getErrorMessage(int code, String msg) {
        String errMsg = "";
        switch (code) {
            case NETWORK_IS_IPC:
                errMsg = CPApplication.getApp().getString(R.string.network_is_ipc);
                break;
            case NET_ERROR:
                errMsg = CPApplication.getApp().getString(R.string.network_error);
                break;
            case TOKEN_NOT_AUTH_OR_EXPIRED:
                errMsg = CPApplication.getApp().getString(R.string.token_invalid);
                break;
            case TOKEN_INVALID:
                errMsg = CPApplication.getApp().getString(R.string.token_invalid);
                break;
            case TOKEN_DEVICE_CHANGED:
                errMsg = CPApplication.getApp().getString(R.string.token_device_changed);
                break;

            // All four parameter codes share one message.
            case PARAM_XIEYI:
            case PARAM_METHOD:
            case PARAM_REQUIRED:
            case PARAM_FORMAT:
                errMsg = CPApplication.getApp().getString(R.string.err_params_wrong);
                break;

            case PHONE_NOT_REGISTER:
                errMsg = CPApplication.getApp().getString(R.string.phone_not_register);
                break;
            case NO_SUCH_USER:
                errMsg = CPApplication.getApp().getString(R.string.err_no_such_user);
                break;
            case NO_SUCH_VIDEO:
                errMsg = CPApplication.getApp().getString(R.string.err_no_such_video);
                // Every NO_SUCH_VIDEO exception posts a CacheMarker on the default EventBus as it
                // is built, before and whether or not it is thrown.
                EventBus.getDefault().post(new CacheMarker());
                break;
            case NO_SUCN_PHONE:
                errMsg = CPApplication.getApp().getString(R.string.phone_not_register);
                break;
            case ACCOUNT_OR_PWD_ERR:
                errMsg = CPApplication.getApp().getString(R.string.phone_or_pwd_wrong);
                break;
            case VCODE_WRONG:
                errMsg = CPApplication.getApp().getString(R.string.please_input_correct_pwd);
                break;
            case PHONE_ALREADY_EXIST:
                errMsg = CPApplication.getApp().getString(R.string.phone_already_exist);
                break;
            case PHONE_ALREADY_REGISTED_FOR_VCODE:
                errMsg = CPApplication.getApp().getString(R.string.phone_already_exist);
                break;
            case VCODE_TIMEOUT:
                errMsg = CPApplication.getApp().getString(R.string.vcode_timeout);
                break;
            case OPERATION_FAIN:
                errMsg = CPApplication.getApp().getString(R.string.operation_fail);
                break;
            case SEND_VCODE_MSG_FAIL:
                errMsg = CPApplication.getApp().getString(R.string.request_identify_code_fail);
                break;
            default:
                break;
        }

        // If no case matched, or the matched resource is empty, the caller's msg is returned
        // unchanged.
        if (!TextUtils.isEmpty(errMsg)) {
            return errMsg;
        } else {
            return msg;
        }

    }
}
