/*
 * Loads the details of one square video by id with an HTTP GET and maps the response envelope to a
 * VideoDetail through ResponseMapper.
 */
package com.galledor.crazy.panda.square.api;

import android.content.Context;

import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;
import com.galledor.crazy.panda.square.model.VideoDetail;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 广场详情相关接口
 */

public class SquareDetailApi extends BaseApiService<SquareDetailApi.DetailService>{

    public SquareDetailApi(Context context) {
        super(context, DetailService.class);
    }

    /**
     * 获取广场视频详情
     */
    public Observable<VideoDetail> getSquareVideoDetail(String videoId) {
        // Nothing is sent until the returned Observable is subscribed to, and the same fixed xieyi
        // value as the list request goes with it.
        return service.request("100", videoId).map(new ResponseMapper<VideoDetail>());
    }

    public interface DetailService {
        @GET("square/video")
        Observable<ApiResponse<VideoDetail>> request(@Query("xieyi")String xieyi,
                                                     @Query("videoid")String videoId);
    }
}
