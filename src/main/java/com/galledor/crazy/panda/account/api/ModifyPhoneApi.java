/*
 * Sends a PUT to user/my/phone with the new phone number and a verification code, and hands the
 * caller the reply payload as an untyped Object.
 */
package com.galledor.crazy.panda.account.api;

import android.content.Context;

import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.response.ApiResponse;

import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

public class ModifyPhoneApi extends BaseApiService<ModifyPhoneApi.ModifyPhoneService> {
    public ModifyPhoneApi(Context context) {
        super(context, ModifyPhoneService.class);
    }

    public Observable<Object> modifyPhoneNO(String phoneNO, String vcode) {
        // The diamond on ResponseMapper is inferred as Object to match ApiResponse<Object>, so
        // callers get no typed result to read.
        return service.modify("100", phoneNO, vcode).map(new ResponseMapper<>());
    }

    protected interface ModifyPhoneService {
        @PUT("user/my/phone")
        Observable<ApiResponse<Object>> modify(@Query("xieyi") String xieyi, @Query("phone") String phoneNO, @Query("vcode") String vcode);
    }
}
