/*
 * Declares a GET of media/list with path and count as query values. Unlike the other calls here,
 * it returns a ResponseBean rather than an IPCHttpResult, wrapping a MediaListBean.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.service.bean.MediaListBean;
import com.galledor.crazy.panda.ipc.service.bean.ResponseBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Command 1: a page of the SD card's media, starting after path ("" for the newest), count entries.
 */
public interface MediaListService {

    @GET("media/list")
    Observable<ResponseBean<MediaListBean>> getMediaList(@Query("path") String startPath, @Query("count") int count);
}
