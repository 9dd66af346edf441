/*
 * Deletes a square video by id with an HTTP DELETE on the same path that the detail request reads,
 * with the id as a query parameter, and maps the reply to a VideoRef.
 */
package com.galledor.crazy.panda.square.api;

import android.content.Context;

import retrofit2.http.DELETE;
import retrofit2.http.Query;

import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;
import com.galledor.crazy.panda.square.model.VideoRef;

import rx.Observable;

/**
 * 广场Video相关接口
 */

public class SquareVideoApi extends BaseApiService<SquareVideoApi.DeleteVideoService> {


    public SquareVideoApi(Context context) {
        super(context, DeleteVideoService.class);
    }

    /**
     * 删除广场视频
     */
    public Observable<VideoRef> deleteSquareVideo(String videoId) {
        // Like the other square requests, it sends the fixed xieyi value and runs only once the
        // returned Observable is subscribed to.
        return service.request("100", videoId).map(new ResponseMapper<VideoRef>());
    }

    public interface DeleteVideoService {
        @DELETE("square/video")
        Observable<ApiResponse<VideoRef>> request(@Query("xieyi") String xieyi,
                                                  @Query("videoid")String videoId);
    }
}
