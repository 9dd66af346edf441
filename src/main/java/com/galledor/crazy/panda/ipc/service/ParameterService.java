/*
 * Declares three POSTs to wifi, each sending a single query value, plus a GET and a POST of
 * anti_flicker keyed by mode.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;
import com.galledor.crazy.panda.ipc.service.bean.ParamCapacity;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Command 22 (the camera's Wi-Fi: password, on/off, band) and 32/33 (anti-flicker of a mode: 50Hz/60Hz/off).
 */
public interface ParameterService {

    /**
     * Each wifi setter sends only its own key, so one value changes per request and the other wifi
     * values are left out.
     */
    @POST("wifi")
    Observable<IPCHttpResult<Object>> setPassword(@Query("pwd") String password);

    @POST("wifi")
    Observable<IPCHttpResult<Object>> setEnable(@Query("enable") String enable);

    @POST("wifi")
    Observable<IPCHttpResult<Object>> setFrequency(@Query("frequency") String frequency);

    @GET("anti_flicker")
    Observable<IPCHttpResult<ParamCapacity>> get(@Query("mode") String mode);

    @POST("anti_flicker")
    Observable<IPCHttpResult<Object>> set(@Query("mode") String mode, @Query("value") String value);
}
