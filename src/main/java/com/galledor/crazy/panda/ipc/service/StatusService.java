/*
 * Declares a parameterless GET of record/status whose result envelope carries a RecordStatus
 * payload.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;
import com.galledor.crazy.panda.ipc.service.bean.RecordStatus;

import retrofit2.http.GET;

import rx.Observable;

/**
 * Command 37: whether the camera is recording, and for how long.
 */
public interface StatusService {

    @GET("record/status")
    Observable<IPCHttpResult<RecordStatus>> get();
}
