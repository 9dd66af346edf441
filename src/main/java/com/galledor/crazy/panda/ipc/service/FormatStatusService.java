/*
 * Declares a parameterless POST to restore, returning the result envelope with an Object payload.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;

import retrofit2.http.POST;

import rx.Observable;

/**
 * Command 31: restores the camera's default settings.
 */
public interface FormatStatusService {

    @POST("restore")
    Observable<IPCHttpResult<Object>> format();
}
