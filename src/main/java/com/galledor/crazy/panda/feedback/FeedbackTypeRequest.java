/*
 * Fetches the feedback type list: doRequest sends xieyi as a query parameter to the Retrofit
 * TypesApi GET and maps the wrapped ApiResponse through ResponseMapper to a FeedbackTypeResponse.
 */
package com.galledor.crazy.panda.feedback;

import android.content.Context;

import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;
import com.galledor.crazy.panda.feedback.model.FeedbackTypeResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 获取反馈类型列表
 */
/* package */
class FeedbackTypeRequest extends BaseApiService<FeedbackTypeRequest.TypesApi> {

    public FeedbackTypeRequest(Context context) {
        super(context, TypesApi.class);
    }

    public Observable<FeedbackTypeResponse> doRequest(String xieyi) {
        return service.doRequest(xieyi)
                .map(new ResponseMapper<FeedbackTypeResponse>());
    }

    interface TypesApi {
        /**
         * The path has no leading slash, so Retrofit resolves it against the base URL's path
         * rather than the host root.
         */
        @GET("customer/ftypes")
        Observable<ApiResponse<FeedbackTypeResponse>> doRequest(@Query("xieyi") String xieyi);
    }

}
