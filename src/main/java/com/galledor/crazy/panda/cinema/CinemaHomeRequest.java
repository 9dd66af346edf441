/*
 * Builds the home list request. HomeApi declares the GET call, and BaseApiService receives
 * HomeApi.class and supplies the service field used by getHomeList. getHomeList maps each wrapped
 * ApiResponse down to SportListData.
 */
package com.galledor.crazy.panda.cinema;

import android.content.Context;
import android.text.TextUtils;

import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;
import com.galledor.crazy.panda.main.model.SportListData;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class CinemaHomeRequest extends BaseApiService<CinemaHomeRequest.HomeApi> {

    public CinemaHomeRequest(Context context) {
        super(context, HomeApi.class);
    }

    /**
     * A null or empty spotId is sent as "interest". The Observable comes from Retrofit, so no
     * request is made until something subscribes to it.
     */
    public Observable<SportListData> getHomeList(String spotId, int eid) {
        if (TextUtils.isEmpty(spotId))
            spotId = "interest";
        return service.getHomeData("100", spotId, eid)
                .map(new ResponseMapper<SportListData>());
    }

    public interface HomeApi {
        @GET("square/sport/homes")
        Observable<ApiResponse<SportListData>> getHomeData(@Query("xieyi") String x, @Query("sportid") String s, @Query("interest") int eid);
    }
}
