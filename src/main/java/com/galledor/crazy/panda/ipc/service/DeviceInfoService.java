/*
 * Declares a Retrofit GET of the gps path whose result envelope carries a GpsConfig payload.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;
import com.galledor.crazy.panda.ipc.service.bean.GpsConfig;

import retrofit2.http.GET;

import rx.Observable;

/**
 * Command 13: the GPS switch.
 */
public interface DeviceInfoService {

    @GET("gps")
    Observable<IPCHttpResult<GpsConfig>> get();
}
