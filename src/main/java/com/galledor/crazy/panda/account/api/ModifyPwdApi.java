/*
 * Sends a PUT to user/my/password carrying phone, new password and verification code, and emits
 * the reply payload as an untyped Object through BaseApiService's service.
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

public class ModifyPwdApi extends BaseApiService<ModifyPwdApi.ModifyPwdService> {
    public ModifyPwdApi(Context context) {
        super(context, ModifyPwdService.class);
    }

    public Observable<Object> modifyPwd(String phone, String pwd, String vcode) {
        // Only the password is hashed with Md5Utils.getMD5; phone and vcode go as given, all as
        // query parameters rather than a request body.
        return service.modifyPwd("100", phone, Md5Utils.getMD5(pwd), vcode).map(new ResponseMapper<>());
    }

    protected interface ModifyPwdService {
        @PUT("user/my/password")
        Observable<ApiResponse<Object>> modifyPwd(@Query("xieyi") String xieyi, @Query("phone") String phone, @Query("pwd") String pwd, @Query("vcode") String vcode);
    }
}
