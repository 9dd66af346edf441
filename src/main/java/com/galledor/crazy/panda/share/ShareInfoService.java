/*
 * Fetches share data for one video from the server, with ResponseMapper turning the ApiResponse
 * envelope into a bare ShareInfo.
 */
package com.galledor.crazy.panda.share;

import android.content.Context;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;

public class ShareInfoService extends BaseApiService<ShareInfoService.ShareInfoApi> {

    public ShareInfoService(Context context) {
        super(context,ShareInfoService.ShareInfoApi.class);
    }

    /**
     * The GET carries xieyi fixed at "100" and the video id as query parameters; nothing is sent
     * until the Observable is subscribed.
     */
    public Observable<ShareInfo> getShareInfo(String videoId) {
        return service.doRequest("100", videoId).map(new ResponseMapper<ShareInfo>());
    }

    public interface ShareInfoApi {
        @GET("square/video/share")
        Observable<ApiResponse<ShareInfo>> doRequest(@Query("xieyi") String aoc, @Query("videoid") String videoid);
    }
}
