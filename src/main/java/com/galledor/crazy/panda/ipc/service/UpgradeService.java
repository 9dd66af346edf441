/*
 * Declares a multipart Retrofit POST to upgrade that carries the part the caller built. Unlike the
 * other services, it yields the raw ResponseBody rather than an IPCHttpResult.
 */
package com.galledor.crazy.panda.ipc.service;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * Command 38: uploads a firmware package to the camera as one multipart part.
 */
public interface UpgradeService {

    @Multipart
    @POST("upgrade")
    Observable<ResponseBody> upload(@Part MultipartBody.Part file);
}
