/*
 * Holds one shared OkHttp client and Retrofit instance, built lazily on the first getInstance call
 * through the holder class. Every service is created from that Retrofit, which parses JSON with
 * FastJson, returns RxJava types and uses the base URL from a string resource.
 */
package com.galledor.crazy.panda.common.http;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.application.CPApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

public class RetrofitClient {
    private Retrofit retrofit;
    private OkHttpClient httpClient;

    private RetrofitClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(1000L, TimeUnit.SECONDS);
        builder.readTimeout(1000L, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(false);
        // Application interceptors run in the order added, so the network check can reject a
        // request before any headers are built.
        builder.interceptors().add(new NetworkCheckInterceptor(this));
        builder.interceptors().add(new HeaderInterceptor(this));
        httpClient = builder.build();

        retrofit  = new Retrofit.Builder().client(httpClient)
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(CPApplication.getApp().getString(R.string.base_url))
                .build();
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    public static RetrofitClient getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * Cancels both queued and running calls on the shared client's dispatcher, which affects every
     * service created from it.
     */
    public void cancelAll(){
        if(httpClient != null){
            Dispatcher dispatcher = httpClient.dispatcher();
            if(dispatcher != null){
                dispatcher.cancelAll();
            }
        }
    }

    private static class InstanceHolder {
        private static final RetrofitClient INSTANCE = new RetrofitClient();
    }
}
