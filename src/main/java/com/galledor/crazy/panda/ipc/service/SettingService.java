/*
 * Declares a GET of continuous for the mode given as a query value, returning a ContinuousConfig
 * payload inside the envelope.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;
import com.galledor.crazy.panda.ipc.service.bean.ContinuousConfig;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Command 24: the burst count of a photo mode and the counts it offers.
 */
public interface SettingService {

    @GET("continuous")
    Observable<IPCHttpResult<ContinuousConfig>> get(@Query("mode") String mode);
}
