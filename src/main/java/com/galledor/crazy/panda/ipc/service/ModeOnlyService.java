/*
 * Declares a POST to mode that carries only the mode query value and returns an Object-typed
 * envelope.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Command 5: switches the camera to another mode.
 */
public interface ModeOnlyService {

    @POST("mode")
    Observable<IPCHttpResult<Object>> setMode(@Query("mode") String mode);
}
