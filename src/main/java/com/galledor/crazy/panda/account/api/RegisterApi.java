/*
 * Registers an account by phone with a POST to user/register carrying dialing code, phone, hashed
 * password and verification code, and maps the reply to the same LoginUserInfo type the login call
 * returns.
 */
package com.galledor.crazy.panda.account.api;

import android.content.Context;

import com.galledor.crazy.panda.account.model.LoginUserInfo;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.response.ApiResponse;
import com.galledor.crazy.panda.util.Md5Utils;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public class RegisterApi extends BaseApiService<RegisterApi.RegisterService> {
    public RegisterApi(Context context) {
        super(context, RegisterService.class);
    }

    public Observable<LoginUserInfo> registerByPhone(String dialingCode, String phoneNo, String password, String vcode) {
        // Argument order differs between the two methods: dialingCode comes first in
        // registerByPhone but last in register, so keep them in step when editing either
        // signature.
        return service.register("100", phoneNo, Md5Utils.getMD5(password), vcode, dialingCode).map(new ResponseMapper<>());
    }

    protected interface RegisterService {
        @POST("user/register")
        Observable<ApiResponse<LoginUserInfo>> register(@Query("xieyi") String xieyi, @Query("phone") String phoneNo, @Query("pwd") String pwd, @Query("vcode") String vcode, @Query("dialingcode") String dialingCode);
    }
}
