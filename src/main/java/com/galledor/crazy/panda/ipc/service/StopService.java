/*
 * Declares a parameterless POST to stop, returning an Object-typed result envelope.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;

import retrofit2.http.POST;

import rx.Observable;

/**
 * Command 28: stops recording or a burst.
 */
public interface StopService {

    @POST("stop")
    Observable<IPCHttpResult<Object>> stop();
}
