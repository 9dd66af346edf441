/*
 * Retrofit client for publishing a video. BaseApiService is given the PublishApi interface, and
 * publishVideo posts the request to square/video and maps the wrapped response to a
 * VideoPublishResult.
 */
package com.galledor.crazy.panda.publish;

import android.content.Context;

import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;

import rx.Observable;

public class VideoPublishService extends BaseApiService<VideoPublishService.PublishApi> {

    public VideoPublishService(Context context) {
        super(context, PublishApi.class);
    }


    public Observable<VideoPublishResult> publishVideo(PublishVideoRequest request) {
        // The xieyi query parameter is fixed at the string "100" on every call. ResponseMapper
        // then turns the ApiResponse wrapper into its VideoPublishResult.
        return service.publishVideo("100", request).map(new ResponseMapper<VideoPublishResult>());
    }

    protected interface PublishApi {
        @retrofit2.http.POST("square/video")
        Observable<ApiResponse<VideoPublishResult>> publishVideo(@retrofit2.http.Query("xieyi") String xieyi,
                                                                 @retrofit2.http.Body PublishVideoRequest request);
    }
}
