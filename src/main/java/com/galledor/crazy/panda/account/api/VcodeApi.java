/*
 * Requests a verification code with a GET, sending the dialing code, phone and a caller-chosen
 * type string beside the fixed xieyi value; the payload comes back as an untyped Object.
 */
package com.galledor.crazy.panda.account.api;

import android.content.Context;

import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.response.ApiResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class VcodeApi extends BaseApiService<VcodeApi.VcodeService>{

    public VcodeApi(Context context) {
        super(context, VcodeService.class);
    }

    public Observable<Object> getVcode(String dialingCode, String phone, String type) {
        return service.getVcode("100", dialingCode, phone, type).map(new ResponseMapper<>());
    }

    protected interface VcodeService {
        /**
         * The leading slash makes Retrofit resolve this path from the host root, dropping any path
         * in the base URL, unlike the other account endpoints.
         */
        @GET("/user/vcode")
        Observable<ApiResponse<Object>> getVcode(@Query("xieyi") String xieyi, @Query("dialingcode") String dialingCode, @Query("phone") String phoneNo, @Query("type") String type);
    }
}
