/*
 * Declares a parameterless GET of flip whose result envelope carries a FlipConfig payload.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;
import com.galledor.crazy.panda.ipc.service.bean.FlipConfig;

import retrofit2.http.GET;

import rx.Observable;

/**
 * Command 15: the image flip switch.
 */
public interface StorageService {

    @GET("flip")
    Observable<IPCHttpResult<FlipConfig>> get();
}
