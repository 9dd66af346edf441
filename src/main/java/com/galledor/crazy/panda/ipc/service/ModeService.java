/*
 * Groups three calls: GETs of mode and of mode/id, the latter for a given mode, and a POST to gps
 * that takes a switch value.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;
import com.galledor.crazy.panda.ipc.service.bean.IdBean;
import com.galledor.crazy.panda.ipc.service.bean.ModeBean;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Command 4 (current mode), 7 (setting id of a mode) and 14 (GPS switch, "on"/"off").
 */
public interface ModeService {

    @GET("mode")
    Observable<IPCHttpResult<ModeBean>> getMode();

    /**
     * Returns an IdBean for the mode named in the query.
     */
    @GET("mode/id")
    Observable<IPCHttpResult<IdBean>> getModeId(@Query("mode") String mode);

    @POST("gps")
    Observable<IPCHttpResult<Object>> set(@Query("gps") String gps);
}
