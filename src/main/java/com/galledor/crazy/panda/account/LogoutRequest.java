/*
 * Wraps the user/logout GET endpoint as an RxJava Observable and sends xieyi as a query parameter
 * of the same name.
 */
package com.galledor.crazy.panda.account;

import android.content.Context;

import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.response.ApiResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 登出服务器接口
 */
public class LogoutRequest extends BaseApiService<LogoutRequest.LogoutApi> {

    public interface LogoutApi {
        @GET("user/logout")
        Observable<ApiResponse<Object>> doRequest(@Query("xieyi") String xieyi);
    }

    public LogoutRequest(Context context) {
        super(context, LogoutApi.class);
    }

    /**
     * Returns the raw ApiResponse envelope without a ResponseMapper, so callers must inspect the
     * response themselves.
     */
    public Observable<ApiResponse<Object>> doRequest(String xieyi) {
        return service.doRequest(xieyi);
    }
}
