/*
 * Declares POSTs to image, each sending the mode and one or more parameters as query values; every
 * call returns the result envelope with an Object payload.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Command 12, image side: sets one image parameter of a mode; the names are those of CameraSettings.
 */
public interface ImageParamService {

    /**
     * Only this setter sends its value as text; the other setters send int or float values.
     */
    @POST("image")
    Observable<IPCHttpResult<Object>> setAwb(@Query("mode") String mode, @Query("awb") String awb);

    @POST("image")
    Observable<IPCHttpResult<Object>> setIso(@Query("mode") String mode, @Query("iso") int iso);

    /**
     * The exposure value is a float, so it is sent in Java's float text form, for example 0.5 or
     * -1.0.
     */
    @POST("image")
    Observable<IPCHttpResult<Object>> setEx(@Query("mode") String mode, @Query("ex_compensation") float ex);

    @POST("image")
    Observable<IPCHttpResult<Object>> setSaturation(@Query("mode") String mode, @Query("saturation") int saturation);

    /**
     * A colour style is four values at once (see IpcParamConverter.parseStyleIndex).
     */
    @POST("image")
    Observable<IPCHttpResult<Object>> setStyle(@Query("mode") String mode, @Query("saturation") int saturation,
                                               @Query("contrast") int contrast, @Query("sharpness") int sharpness,
                                               @Query("brightness") int brightness);
}
