/*
 * Declares a parameterless GET of sd whose result envelope carries an SdCardStatus payload,
 * returned as an Observable.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;
import com.galledor.crazy.panda.ipc.service.bean.SdCardStatus;

import retrofit2.http.GET;

import rx.Observable;

/**
 * Command 10: SD card presence and capacity.
 */
public interface SdStateService {

    @GET("sd")
    Observable<IPCHttpResult<SdCardStatus>> getSDState();
}
