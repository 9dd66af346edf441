/*
 * Declares a POST to continuous that sends the mode and an int count as query values, returning an
 * Object-typed envelope.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Command 25: sets the burst count of a photo mode.
 */
public interface ModeExtraService {

    @POST("continuous")
    Observable<IPCHttpResult<Object>> set(@Query("mode") String mode, @Query("continuous") int count);
}
