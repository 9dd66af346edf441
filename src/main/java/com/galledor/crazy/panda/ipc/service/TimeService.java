/*
 * Declares Retrofit calls on the time path. A GET reads the camera clock into a TimeInfo, and the
 * POSTs send the clock, the zone or both as query parameters. Each call emits its wrapped reply
 * through an rx Observable.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;
import com.galledor.crazy.panda.ipc.service.bean.TimeInfo;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Command 39 (clock and time zone) and 40 (set them). now is unix seconds, timezone an Olson id.
 */
public interface TimeService {

    @GET("time")
    Observable<IPCHttpResult<TimeInfo>> get();

    @POST("time")
    Observable<IPCHttpResult<Object>> setNow(@Query("now") long now);

    @POST("time")
    Observable<IPCHttpResult<Object>> setTimeZone(@Query("timezone") String timeZone);

    @POST("time")
    Observable<IPCHttpResult<Object>> set(@Query("now") long now, @Query("timezone") String timeZone);
}
