/*
 * Declares a POST to mode/id that sends the mode and the id as query values, the id as a string,
 * and returns an Object-typed envelope.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Command 8: picks the setting (resolution, fps, fov, standard) of a mode by its id.
 */
public interface ModeWithExtraService {

    @POST("mode/id")
    Observable<IPCHttpResult<Object>> setMode(@Query("mode") String mode, @Query("id") String id);
}
