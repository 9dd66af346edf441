/*
 * Declares a parameterless POST to shot that returns an Object-typed result envelope.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;

import retrofit2.http.POST;

import rx.Observable;

/**
 * Command 27: takes the photo(s) or starts recording, as the current mode says.
 */
public interface ShotService {

    @POST("shot")
    Observable<IPCHttpResult<Object>> shot();
}
