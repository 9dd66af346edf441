/*
 * Builds an Observable for one page of a sport's videos from the GET square/sport/videolist
 * endpoint. The public doRequest turns typed arguments into the string query parameters of the
 * Retrofit interface SportVideoService. It then maps the wrapped ApiResponse into a plain
 * VideoListResponse.
 */
package com.galledor.crazy.panda.cinemavideo;

import android.content.Context;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

import com.galledor.crazy.panda.cinema.data.VideoListResponse;
import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;

public class SportVideoListRequest extends BaseApiService<SportVideoListRequest.SportVideoService> {

    interface SportVideoService {

        /**
         * Every parameter is a String query value, so callers must do the number-to-text
         * conversion themselves.
         */
        @GET("square/sport/videolist")
        Observable<ApiResponse<VideoListResponse>> doRequest(@Query("xieyi") String xieyi,
                                                             @Query("sportid") String sportid, @Query("operation") String operation,
                                                             @Query("pagesize") String pageSize, @Query("index") String index);
    }


    public SportVideoListRequest(Context context) {
        super(context, SportVideoService.class);
    }

    /**
     * operation and pageSize are sent as decimal strings, so 20 becomes "20". xieyi is always the
     * fixed "100", and index is passed unchanged. No request is made until the returned Observable
     * is subscribed.
     */
    public Observable<VideoListResponse> doRequest(String sportid, int operation, int pageSize, String index) {
        return service.doRequest("100", sportid, String.valueOf(operation),
                String.valueOf(pageSize), index).map(new ResponseMapper<VideoListResponse>());
    }
}
