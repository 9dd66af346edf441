/*
 * Fetches one page of the square video list with an HTTP GET and unwraps the response envelope
 * into a SquareFeed through ResponseMapper. The Retrofit interface class goes to the base service,
 * and the base service's service field is what issues the request.
 */
package com.galledor.crazy.panda.square.api;

import android.content.Context;

import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.response.ApiResponse;
import com.galledor.crazy.panda.square.model.SquareFeed;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 广场 api
 */

public class SquareApi extends BaseApiService<SquareApi.ListService> {


    public SquareApi(Context context) {
        super(context, ListService.class);
    }

    /**
     * 获取广场列表
     */
    public Observable<SquareFeed> getSquareVideoList(String operation, String pageSize, String index) {
        // xieyi is always sent as the fixed string "100", and the paging values are passed on
        // unchanged as strings.
        return service.request("100", operation, pageSize, index).map(new ResponseMapper<SquareFeed>());
    }

    public interface ListService {
        @GET("square/videos")
        Observable<ApiResponse<SquareFeed>> request(@Query("xieyi") String xieyi,
                                                    @Query("operation") String operation,
                                                    @Query("pagesize") String pageSize,
                                                    @Query("index")String index);
    }

}
