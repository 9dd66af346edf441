/*
 * Posts a third-party login to user/authlogin. It sends xieyi and platform as query parameters and
 * the profile as the request body, then unwraps the response so subscribers get a LoginUserInfo.
 */
package com.galledor.crazy.panda.account;

import android.content.Context;

import com.galledor.crazy.panda.account.model.LoginUserInfo;
import com.galledor.crazy.panda.account.model.UserInfo;
import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 第三方（微信/QQ）登录请求接口
 */
public class ThirdLoginRequest extends BaseApiService<ThirdLoginRequest.ThirdLoginApi> {

    public interface ThirdLoginApi {
        @POST("user/authlogin")
        Observable<ApiResponse<LoginUserInfo>> doRequest(@Query("xieyi") String xieyi,
													  @Query("platform") String platform,
													  @Body UserInfo userInfo);
    }

    public ThirdLoginRequest(Context context) {
        super(context, ThirdLoginApi.class);
    }

    /**
     * ResponseMapper turns each ApiResponse<LoginUserInfo> into its LoginUserInfo, so subscribers
     * such as LoginRequestSubscriber receive the user directly in onNext.
     */
    public Observable<LoginUserInfo> doRequest(String xieyi, String platform, UserInfo userInfo) {
        return service.doRequest(xieyi, platform, userInfo).map(new ResponseMapper<LoginUserInfo>());
    }
}
