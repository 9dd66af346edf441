/*
 * Loads the full list of sport interests. getInterestList calls GET square/sport/interest on the
 * service that BaseApiService builds from InterestService, and ResponseMapper maps the ApiResponse
 * envelope to its InterestList payload. MyInterestActivity.loadInterestList subscribes to the
 * result.
 */
package com.galledor.crazy.panda.interest;

import android.content.Context;

import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;
import com.galledor.crazy.panda.interest.bean.InterestList;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class InterestApi extends BaseApiService<InterestApi.InterestService> {

    public InterestApi(Context context) {
        super(context, InterestService.class);
    }

    public Observable<InterestList> getInterestList() {
        // xieyi is sent as the fixed string "100", the same value the homepage APIs send.
        final Observable<ApiResponse<InterestList>> observable = service.getInterest("100");
        return observable.map(new ResponseMapper<>());
    }

    public interface InterestService {
        @GET("square/sport/interest")
        Observable<ApiResponse<InterestList>> getInterest(@Query("xieyi") String header);
    }
}
