/*
 * Declares a parameterless GET of language whose result envelope carries a LanguageConfig payload,
 * returned as an Observable.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;
import com.galledor.crazy.panda.ipc.service.bean.LanguageConfig;

import retrofit2.http.GET;

import rx.Observable;

/**
 * Command 19: the camera's menu language.
 */
public interface SettingsService {

    @GET("language")
    Observable<IPCHttpResult<LanguageConfig>> get();
}
