/*
 * Declares a parameterless GET of buzzer whose result envelope carries a BuzzerConfig payload.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;
import com.galledor.crazy.panda.ipc.service.bean.BuzzerConfig;

import retrofit2.http.GET;

import rx.Observable;

/**
 * Command 17: the buzzer volume.
 */
public interface StateService {

    @GET("buzzer")
    Observable<IPCHttpResult<BuzzerConfig>> get();
}
