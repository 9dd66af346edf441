/*
 * Declares a Retrofit POST to buzzer that sends the level as a query parameter and emits the
 * wrapped reply as an rx Observable.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Command 18: sets the buzzer volume (high/middle/off).
 */
public interface StringValueService {

    @POST("buzzer")
    Observable<IPCHttpResult<Object>> set(@Query("buzzer") String buzzer);
}
