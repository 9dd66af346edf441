/*
 * Sends a like request for a video and returns the server's interaction data. like calls
 * LikeApi.request through the inherited service proxy, and ResponseMapper maps the ApiResponse
 * envelope to a bare InteractionInfo.
 */
package com.galledor.crazy.panda.like;

import android.content.Context;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;

public class VideoLikeService extends BaseApiService<VideoLikeService.LikeApi> {

    public VideoLikeService(Context context) {
        super(context,VideoLikeService.LikeApi.class);
    }

    /**
     * Retrofit sends nothing until the returned Observable is subscribed; xieyi is always the
     * fixed value "100", and type is passed through unchanged.
     */
    public Observable<InteractionInfo> like(int type, String videoId) {
        return service.request("100", videoId, type).map(new ResponseMapper<InteractionInfo>());
    }

    public interface LikeApi {

        @POST("square/video/like")
        Observable<ApiResponse<InteractionInfo>> request(@Query("xieyi") String aion, @Query("videoid") String videoid, @Query("type") int type);

    }
}
