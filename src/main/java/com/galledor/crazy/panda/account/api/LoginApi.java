/*
 * Sends the phone-and-password login request and maps the reply to LoginUserInfo; BaseApiService
 * is given LoginService.class and supplies the service instance that login calls.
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

public class LoginApi extends BaseApiService<LoginApi.LoginService> {
    public LoginApi(Context context) {
        super(context, LoginService.class);
    }

    public Observable<LoginUserInfo> login(String phoneNum, String password) {
        // The password goes through Md5Utils.getMD5 before sending, every request carries the same
        // fixed xieyi value, and Retrofit puts all three as URL query parameters even on this
        // POST.
        return service.login("100", phoneNum, Md5Utils.getMD5(password)).map(new ResponseMapper<LoginUserInfo>());
    }

    protected interface LoginService {
        @POST("user/login")
        Observable<ApiResponse<LoginUserInfo>> login(@Query("xieyi") String xieyi, @Query("phone") String phone, @Query("pwd") String pwd);
    }
}
