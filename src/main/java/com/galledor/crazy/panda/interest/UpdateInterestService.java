/*
 * Sends the user's chosen interest sports to the server with a POST on /user/my/interest/sport.
 * Both xieyi, fixed at "100", and the sport string go as query parameters, not in a request body.
 * The ApiResponse is mapped through ResponseMapper, so subscribers receive an InterestUser.
 */
package com.galledor.crazy.panda.interest;

import android.content.Context;

import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;
import com.galledor.crazy.panda.interest.bean.InterestUser;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public class UpdateInterestService extends BaseApiService<UpdateInterestService.UpdateInterestApi> {

    public UpdateInterestService(Context context) {
        super(context, UpdateInterestApi.class);
    }

    public Observable<InterestUser> updateMyInterestSports(String sport) {
        return service.updateInterest("100", sport)
                .map(new ResponseMapper<>());
    }

    public interface UpdateInterestApi {
        @POST("/user/my/interest/sport")
        Observable<ApiResponse<InterestUser>> updateInterest(@Query("xieyi") String protocol, @Query
                ("sport") String sport);
    }

}
