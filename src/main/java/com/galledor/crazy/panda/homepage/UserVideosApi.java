/*
 * Requests one page of a user's videos. requestUserVideos forwards its arguments to the Retrofit
 * GET user/videos call on the service that BaseApiService builds from UserVideosService.
 * ResponseMapper then maps the ApiResponse envelope to its UserVideoList payload.
 */
package com.galledor.crazy.panda.homepage;

import android.content.Context;

import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class UserVideosApi extends BaseApiService<UserVideosApi.UserVideosService> {

    public UserVideosApi(Context context) {
        super(context, UserVideosService.class);
    }

    public Observable<UserVideoList> requestUserVideos(int operation, int pageSize, String index, String otherUid) {
        // The arguments map one-to-one onto the operation, pagesize, index and otheruid query
        // parameters, while xieyi is fixed to "100". Retrofit leaves a query parameter out of the
        // URL when its value is null, so a null index or otherUid is simply not sent.
        Observable<ApiResponse<UserVideoList>> observable = service.requestUserVideos("100", operation, pageSize, index, otherUid);
        return observable.map(new ResponseMapper<>());
    }

    protected interface UserVideosService {
        @GET("user/videos")
        Observable<ApiResponse<UserVideoList>> requestUserVideos(@Query("xieyi") String header, @Query("operation") int operation, @Query("pagesize") int pageSize, @Query("index") String index, @Query("otheruid") String otherUid);
    }
}
