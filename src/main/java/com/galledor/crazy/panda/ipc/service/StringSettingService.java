/*
 * Declares a POST to language that sends the given string as the language query value and returns
 * an Object-typed envelope.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Command 20: sets the camera's menu language.
 */
public interface StringSettingService {

    @POST("language")
    Observable<IPCHttpResult<Object>> set(@Query("language") String language);
}
