/*
 * Starts a streaming download of a firmware package. Each call to startDownload builds a new
 * Retrofit instance with a default OkHttpClient, the RxJava call adapter and the app's base_url
 * resource, then sends a GET to the given URL. With @Url, an absolute URL replaces the base URL,
 * and a relative one is resolved against it.
 */
package com.galledor.crazy.panda.version;

import android.content.Context;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.common.http.BaseApiService;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 文件下载api
 */
public class IpcDownloadApi extends BaseApiService<IpcDownloadApi.DownloadService> {


    public IpcDownloadApi(Context context) {
        super(context, DownloadService.class);
    }

    public Observable<Response<ResponseBody>> startDownload(String url) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Built on each call rather than reusing the base class's service field, so each download
        // gets its own client.
        Retrofit retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(CPApplication.getApp().getString(R.string.base_url))
                .build();
        DownloadService downloadService = retrofit.create(DownloadService.class);

        // Returns the full Response rather than just the body, so callers such as
        // FileDownloadSubscriber can check isSuccessful.
        return downloadService.downloadFile(url);
    }


    public interface DownloadService {
        @Streaming
        @GET
        Observable<Response<ResponseBody>> downloadFile(@Url String fileUrl);
    }
}
