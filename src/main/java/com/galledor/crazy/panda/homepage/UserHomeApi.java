/*
 * Fetches a user's homepage info over HTTP. requestUserHome calls the Retrofit GET user/home
 * endpoint on the service that BaseApiService builds from UserHomeService. ResponseMapper then
 * maps the ApiResponse envelope down to its UserHomeInfo payload.
 */
package com.galledor.crazy.panda.homepage;

import android.content.Context;

import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class UserHomeApi extends BaseApiService<UserHomeApi.UserHomeService> {

    public UserHomeApi(Context context) {
        super(context, UserHomeService.class);
    }

    public Observable<UserHomeInfo> requestUserHome(String otherUid) {
        // The xieyi query parameter is always the fixed string "100", and otherUid is passed
        // through unchanged as otheruid.
        Observable<ApiResponse<UserHomeInfo>> observable = service.requestUserHomeInfo("100", otherUid);
        return observable.map(new ResponseMapper<>());
    }

    protected interface UserHomeService {
        @GET("user/home")
        Observable<ApiResponse<UserHomeInfo>> requestUserHomeInfo(@Query("xieyi") String header, @Query("otheruid") String otherUid);
    }

}
