/*
 * Unwraps an ApiResponse in Rx chains: code 0 yields the data, any other code throws an
 * ApiException with the server's code and msg, and a null response throws NET_ERROR.
 */
package com.galledor.crazy.panda.common.http;

import com.galledor.crazy.panda.common.http.response.ApiResponse;

import rx.functions.Func1;

public class ResponseMapper<T> implements Func1<ApiResponse<T>, T> {

    @Override
    public T call(ApiResponse<T> apiResponse) {
        if(apiResponse == null){
            throw new ApiException(ApiException.NET_ERROR, "");
        }
        if(apiResponse.getCode() != 0){
            throw new ApiException(apiResponse.getCode(), apiResponse.getMsg());
        }
        return apiResponse.getData();
    }
}
