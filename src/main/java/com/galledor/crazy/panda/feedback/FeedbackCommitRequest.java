/*
 * Submits one feedback entry: doRequest turns the picture list into a JSON array string, passes it
 * with the other fields to the Retrofit SubmitApi POST as query parameters, and maps the wrapped
 * ApiResponse through ResponseMapper into the returned Observable.
 */
package com.galledor.crazy.panda.feedback;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/* package */
class FeedbackCommitRequest extends BaseApiService<FeedbackCommitRequest.SubmitApi> {

    public FeedbackCommitRequest(Context context) {
        super(context, SubmitApi.class);
    }

    public Observable<Object> doRequest(String xieyi, String ftypeid, String contact, String content, List<String> pictures) {
        // A null picture list is sent as an empty JSON array, so the pictures parameter is always
        // present; a list holding a.jpg becomes ["a.jpg"].
        String picturesJson = "[]";
        if (pictures != null) {
            picturesJson = JSON.toJSONString(pictures);
        }
        return service.doRequest(xieyi, ftypeid, contact, content, picturesJson)
                .map(new ResponseMapper<Object>());
    }

    interface SubmitApi {
        @POST("/customer/feedback")
        Observable<ApiResponse<Object>> doRequest(@Query("xieyi") String xieyi, @Query("ftypeid") String ftypeid, @Query("contact") String contact, @Query("content") String content, @Query("pictures") String pictures);
    }
}
