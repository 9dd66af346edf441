/*
 * Declares POSTs to record, each sending the mode plus one named value as query parameters and
 * returning an Object-typed envelope, so only one record value changes per request.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Command 12, record side: sets one record parameter of a mode; the names are those of VideoSettings.
 */
public interface RecordParamService {

    @POST("record")
    Observable<IPCHttpResult<Object>> setSplitDuration(@Query("mode") String mode, @Query("split_duration") int seconds);

    @POST("record")
    Observable<IPCHttpResult<Object>> setVideoDuration(@Query("mode") String mode, @Query("video_duration") int seconds);

    @POST("record")
    Observable<IPCHttpResult<Object>> setRecordDuration(@Query("mode") String mode, @Query("record_duration") int seconds);

    @POST("record")
    Observable<IPCHttpResult<Object>> setLevel(@Query("mode") String mode, @Query("level") int level);

    /**
     * The interval is a float, so it is sent in Java's float text form such as 1.5, while the
     * durations and the level are sent as whole numbers.
     */
    @POST("record")
    Observable<IPCHttpResult<Object>> setRecordInterVal(@Query("mode") String mode, @Query("record_interval") float interval);

    @POST("record")
    Observable<IPCHttpResult<Object>> setVoice(@Query("mode") String mode, @Query("voice") String voice);
}
