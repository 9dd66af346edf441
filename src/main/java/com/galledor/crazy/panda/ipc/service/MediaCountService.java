/*
 * Declares a GET of media/count, resolved against the client's base url, whose result envelope
 * carries a CountBean payload.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;
import com.galledor.crazy.panda.ipc.service.bean.CountBean;

import retrofit2.http.GET;

import rx.Observable;

/**
 * Command 34: how many media files the SD card holds.
 */
public interface MediaCountService {

    @GET("media/count")
    Observable<IPCHttpResult<CountBean>> getMediaCount();
}
