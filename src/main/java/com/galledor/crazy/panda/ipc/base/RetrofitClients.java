package com.galledor.crazy.panda.ipc.base;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

public class RetrofitClients {

    /**
     * The camera's address, "host" or "host:port". The only place it is read: every url of the
     * camera (api, push stream, media, thumbs, rtsp) is built from here. The camera answers on
     * 192.168.62.1; the system property ipc.host points the app at another device.
     */
    public static String getIpcHost() {
        return System.getProperty("ipc.host", "192.168.62.1");
    }

    /**
     * The host part of getIpcHost(), for urls that carry a port of their own.
     */
    public static String getIpcHostName() {
        String host = getIpcHost();
        int colon = host.indexOf(':');
        return colon < 0 ? host : host.substring(0, colon);
    }

    /**
     * Only this builder carries the client with 30 second timeouts and body logging.
     */
    private static Retrofit.Builder v1Client = new Retrofit.Builder()
            .baseUrl("http://" + getIpcHost() + "/api/")
            .client(buildHttpClient())
            .addConverterFactory(FastJsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
    /**
     * Uses the default OkHttp client, with none of the settings above.
     */
    private static Retrofit.Builder v2Client = new Retrofit.Builder()
            .baseUrl("http://" + getIpcHost() + "/api/")
            .addConverterFactory(FastJsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create());

    private static OkHttpClient buildHttpClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder();
        // The build() result is discarded; the builder keeps the timeouts, and build() below uses
        // them.
        httpClient.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClient.addInterceptor(loggingInterceptor);

        return httpClient.build();
    }

    /**
     * Services from this method, including the push stream, are built on v2Client.
     */
    static <S> S createV1Service(Class<S> serviceClass) {
        return v2Client.build().create(serviceClass);
    }

    static <S> S createV2Service(Class<S> serviceClass) {
        return v1Client.build().create(serviceClass);
    }
}
