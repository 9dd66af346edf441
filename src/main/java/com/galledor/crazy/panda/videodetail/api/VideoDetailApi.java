/*
 * Wraps the Retrofit service for the video detail endpoint. BaseApiService builds the service from
 * DetailService, and getVideoDetail turns the ApiResponse envelope into a plain VideoDetailInfo
 * through ResponseMapper.
 */
package com.galledor.crazy.panda.videodetail.api;

import android.content.Context;

import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;
import com.galledor.crazy.panda.videodetail.bean.VideoDetailInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 推荐视频详情相关接口
 */

public class VideoDetailApi extends BaseApiService<VideoDetailApi.DetailService> {

    public VideoDetailApi(Context context) {
        super(context, DetailService.class);
    }

    /**
     * 获取推荐视频详情（含推荐列表）
     */
    public Observable<VideoDetailInfo> getVideoDetail(String videoId) {
        // xieyi is always sent as the fixed string "100"; the video id goes through unchanged as
        // the videoid query parameter.
        return service.request("100", videoId).map(new ResponseMapper<VideoDetailInfo>());
    }

    public interface DetailService {
        /**
         * Relative path; both parameters are appended to the GET request as query parameters.
         */
        @GET("square/video/detail")
        Observable<ApiResponse<VideoDetailInfo>> request(@Query("xieyi") String xieyi,
                                                         @Query("videoid") String videoId);
    }
}
