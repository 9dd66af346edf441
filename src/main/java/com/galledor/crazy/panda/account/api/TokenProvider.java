/*
 * Fetches a token with a GET to user/my/token whose only parameter is the fixed xieyi value,
 * emitting the payload as an untyped Object that callers must cast or inspect themselves.
 */
package com.galledor.crazy.panda.account.api;

import android.content.Context;

import com.galledor.crazy.panda.common.http.ResponseMapper;
import com.galledor.crazy.panda.common.http.BaseApiService;
import com.galledor.crazy.panda.common.http.response.ApiResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class TokenProvider extends BaseApiService<TokenProvider.TokenService> {
    public TokenProvider(Context context) {
        super(context, TokenService.class);
    }

    public Observable<Object> getMyToken() {
        // Nothing from the caller is sent, so repeated calls build identical requests.
        return service.getMyToken("100").map(new ResponseMapper<>());
    }

    protected interface TokenService {
        @GET("user/my/token")
        Observable<ApiResponse<Object>> getMyToken(@Query("xieyi") String xieyi);
    }
}
