/*
 * Declares a POST to media/delete whose body is the given StringListBean, turned into the request
 * body by the Retrofit converter; it returns an Object-typed envelope.
 */
package com.galledor.crazy.panda.ipc.service;

import com.galledor.crazy.panda.ipc.base.IPCHttpResult;
import com.galledor.crazy.panda.ipc.service.bean.StringListBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Command 36: deletes the media files whose paths are listed, sent as JSON {"list":[...]}.
 */
public interface MediaService {

    @POST("media/delete")
    Observable<IPCHttpResult<Object>> deleteMedia(@Body StringListBean media);
}
