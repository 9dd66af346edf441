/*
 * Declares a GET of record for the mode passed as a query value, returning a VideoSettings payload
 * inside the result envelope.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;
import com.galledor.crazy.panda.ipc.service.bean.VideoSettings;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Command 23: the record parameters of a mode and the values each may take.
 */
public interface FileInfoService {

    @GET("record")
    Observable<IPCHttpResult<VideoSettings>> get(@Query("mode") String mode);
}
