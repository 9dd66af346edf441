/*
 * Declares a Retrofit GET of wifi, resolved against the client's base url, returning the result
 * envelope with a WifiConfig payload.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;
import com.galledor.crazy.panda.ipc.service.bean.WifiConfig;

import retrofit2.http.GET;

import rx.Observable;

/**
 * Command 21: the camera's own Wi-Fi (name, password, on/off, band).
 */
public interface ConfigService {

    @GET("wifi")
    Observable<IPCHttpResult<WifiConfig>> get();
}
