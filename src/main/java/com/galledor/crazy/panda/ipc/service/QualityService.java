/*
 * Declares a GET of image for the mode given as a query value, returning a CameraSettings payload
 * inside the result envelope.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;
import com.galledor.crazy.panda.ipc.service.bean.CameraSettings;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Command 11: the image parameters of a mode and the values each may take.
 */
public interface QualityService {

    @GET("image")
    Observable<IPCHttpResult<CameraSettings>> getQuality(@Query("mode") String mode);
}
