/*
 * Declares a Retrofit GET on version whose reply is parsed into a DeviceInfo inside the
 * IPCHttpResult wrapper and emitted as an rx Observable.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;
import com.galledor.crazy.panda.ipc.service.bean.DeviceInfo;

import retrofit2.http.GET;

import rx.Observable;

/**
 * Command 2: firmware version, serial number and push stream port.
 */
public interface VersionService {

    @GET("version")
    Observable<IPCHttpResult<DeviceInfo>> getVersion();
}
