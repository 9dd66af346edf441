/*
 * Declares a GET of a url given by the caller, returned as a plain Call; @Streaming keeps the body
 * unbuffered so it can be read as it arrives.
 */
package com.galledor.crazy.panda.ipc.service;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The camera's push event stream (/sub/event), read as one long streamed body.
 */
public interface EventSubscribeService {

    @Streaming
    @GET
    Call<ResponseBody> start(@Url String url);
}
