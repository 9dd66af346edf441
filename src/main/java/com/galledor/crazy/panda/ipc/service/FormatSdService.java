/*
 * Declares a POST to sd/format with no parameters, returning an Observable of the envelope typed
 * with Object.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;

import retrofit2.http.POST;

import rx.Observable;

/**
 * Command 30: formats the SD card; the caller reads the envelope's result itself (0 = done). Typed, not raw:
 * fastjson keeps a deserializer made for the raw class and would hand every later envelope a JSONObject.
 */
public interface FormatSdService {

    @POST("sd/format")
    Observable<IPCHttpResult<Object>> format();
}
