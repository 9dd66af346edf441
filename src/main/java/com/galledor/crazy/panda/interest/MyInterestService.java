/*
 * Fetches the user's interest sports with a GET on user/my/interest/sport and passes xieyi as a
 * query parameter. getMyInterestList sends the fixed value "100" and maps each ApiResponse through
 * ResponseMapper, so subscribers receive an InterestSportList.
 */
package com.galledor.crazy.panda.interest;

import android.content.Context;

import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;
import com.galledor.crazy.panda.interest.bean.InterestSportList;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class MyInterestService extends BaseApiService<MyInterestService.MyInterestApi> {

    public MyInterestService(Context context) {
        super(context, MyInterestApi.class);
    }

    public Observable<InterestSportList> getMyInterestList() {
        return service.getMyInterest("100")
                .map(new ResponseMapper<>());
    }

    public interface MyInterestApi {
        @GET("user/my/interest/sport")
        Observable<ApiResponse<InterestSportList>> getMyInterest(@Query("xieyi") String protocol);
    }

}
