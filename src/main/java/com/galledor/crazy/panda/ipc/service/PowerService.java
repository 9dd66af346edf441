/*
 * Declares a parameterless GET of power whose result envelope carries a BatteryStatus payload,
 * returned as an RxJava Observable.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;
import com.galledor.crazy.panda.ipc.service.bean.BatteryStatus;

import retrofit2.http.GET;

import rx.Observable;

/**
 * Command 9: battery levels and charging state.
 */
public interface PowerService {

    @GET("power")
    Observable<IPCHttpResult<BatteryStatus>> getPower();
}
