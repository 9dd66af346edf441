/*
 * Declares a Retrofit GET of sensor, resolved against the client's base url, whose envelope
 * carries a SensorData payload.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;
import com.galledor.crazy.panda.ipc.service.bean.SensorData;

import retrofit2.http.GET;

import rx.Observable;

/**
 * Command 35: the sensor readings (g-sensor, direction, altitude).
 */
public interface DataService {

    @GET("sensor")
    Observable<IPCHttpResult<SensorData>> getData();
}
