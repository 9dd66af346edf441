/*
 * Declares a parameterless GET of mode/photo/list, resolved against the Retrofit client's base
 * url, whose envelope carries a CameraInfoList payload.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;
import com.galledor.crazy.panda.ipc.service.bean.CameraInfoList;

import retrofit2.http.GET;

import rx.Observable;

/**
 * Command 3, photo side: every photo mode setting the camera offers.
 */
public interface ItemListService {

    @GET("mode/photo/list")
    Observable<IPCHttpResult<CameraInfoList>> getAll();
}
