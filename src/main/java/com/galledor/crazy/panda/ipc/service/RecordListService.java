/*
 * Declares a parameterless GET of mode/video/list whose result envelope carries a PagedList
 * payload, returned as an Observable.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;
import com.galledor.crazy.panda.ipc.service.bean.PagedList;

import retrofit2.http.GET;

import rx.Observable;

/**
 * Command 3, video side: every video mode setting the camera offers.
 */
public interface RecordListService {

    @GET("mode/video/list")
    Observable<IPCHttpResult<PagedList>> getAll();
}
