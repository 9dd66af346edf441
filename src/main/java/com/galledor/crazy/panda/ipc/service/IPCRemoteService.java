/*
 * Declares a GET of a full url given by the caller, wrapped in Response so the status and headers
 * stay readable; @Streaming keeps the body out of memory.
 */
package com.galledor.crazy.panda.ipc.service;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Downloads a media file from the camera by its full url; the body is streamed to disk.
 */
public interface IPCRemoteService {

    @Streaming
    @GET
    Observable<Response<ResponseBody>> downloadFileWithDynamicUrlAsync(@Url String fileUrl);
}
