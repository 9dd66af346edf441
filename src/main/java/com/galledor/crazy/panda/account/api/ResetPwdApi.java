/*
 * Sends a PUT to user/info/password with phone, new password and verification code; unlike
 * ModifyPwdApi it targets the user/info path instead of user/my, and returns the payload as an
 * untyped Object.
 */
package com.galledor.crazy.panda.account.api;

import android.content.Context;

import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.response.ApiResponse;
import com.galledor.crazy.panda.util.Md5Utils;

import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 重设密码
 */

public class ResetPwdApi extends BaseApiService<ResetPwdApi.ResetPwdService> {
    public ResetPwdApi(Context context) {
        super(context, ResetPwdService.class);
    }

    public Observable<Object> resetPwd(String phone, String pwd, String vcode) {
        // The password is passed through Md5Utils.getMD5 first, as every other account call here
        // does.
        return service.resetPwd("100", phone, Md5Utils.getMD5(pwd), vcode).map(new ResponseMapper<>());
    }

    protected interface ResetPwdService {
        @PUT("user/info/password")
        Observable<ApiResponse<Object>> resetPwd(@Query("xieyi") String xieyi, @Query("phone") String phone, @Query("pwd") String pwd, @Query("vcode") String vcode);
    }
}
