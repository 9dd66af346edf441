/*
 * Declares a POST to flip that sends the given string as the flip query value and returns an
 * Object-typed envelope.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Command 16: sets the image flip switch, "on"/"off".
 */
public interface LabelService {

    @POST("flip")
    Observable<IPCHttpResult<Object>> set(@Query("flip") String flip);
}
