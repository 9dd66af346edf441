/*
 * Adds a fixed set of comm* headers to every outgoing request, describing the user, device,
 * location, locale, settings and app version. When a user is logged in, it also signs the user id,
 * device id and current time with the login token, so the server can check the request.
 */
package com.galledor.crazy.panda.common.http;

import android.os.Build;

import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.util.AppUtils;
import com.galledor.crazy.panda.util.DeviceUtils;
import com.galledor.crazy.panda.util.DoubleHolder;
import com.galledor.crazy.panda.util.SettingsPrefs;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class HeaderInterceptor implements Interceptor{
    final RetrofitClient client;

    HeaderInterceptor(RetrofitClient client) {
        this.client = client;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // One timestamp is read and used both inside the signed text and in the commtimestamp
        // header, so the two always match.
        long timestamp = System.currentTimeMillis();
        String ticket = "";
        // When no user is logged in there is no token to sign with, and the ticket header is sent
        // as an empty string. Example: uid 42, mobile id abc and time 123 give the text
        // u=42&m=abc&t=123, which is then run through HMAC-SHA256 keyed by the token.
        if(CPApplication.getApp().getLoginUserInfo() != null){
            String text = String.format("u=%s&m=%s&t=%s",
                    CPApplication.getApp().getCurrentUID(), DeviceUtils.getMobileID(), String.valueOf(timestamp));
            ticket = AppUtils.getHmacSHA256(CPApplication.getApp().getLoginUserInfo().getToken(), text);
        }
        // addHeader appends rather than replaces, so a header that is already set on the original
        // request is sent twice.
        Request request = original.newBuilder()
                .addHeader("commuid", CPApplication.getApp().getCurrentUID())
                .addHeader("commmid", DeviceUtils.getMobileID())
                .addHeader("commostag", "android")
                .addHeader("commdevmodel", Build.MODEL)
                .addHeader("commlat", String.valueOf(DoubleHolder.first))
                .addHeader("commlon", String.valueOf(DoubleHolder.second))
                .addHeader("commlocale", DeviceUtils.getLanguageAndCountry())
                .addHeader("commipcversion", SettingsPrefs.getIPCVersion())
                .addHeader("commhdtype", SettingsPrefs.getIPCHDType())
                .addHeader("commappversion", AppUtils.getAppVersion())
                .addHeader("commticket", ticket)
                .addHeader("commtimestamp", String.valueOf(timestamp))
                .build();

        return chain.proceed(request);
    }
}
