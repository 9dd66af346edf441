/*
 * Stops a request before it reaches the network. It throws an ApiException with a local negative
 * code when an IPC is bound or when no network is connected, and otherwise passes the request on
 * unchanged.
 */
package com.galledor.crazy.panda.common.http;

import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.ipc.base.IpcManager;
import com.galledor.crazy.panda.util.NetworkUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

class NetworkCheckInterceptor implements Interceptor {
    final RetrofitClient client;

    NetworkCheckInterceptor(RetrofitClient client) {
        this.client = client;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Checked first, so a bound IPC reports NETWORK_IS_IPC even when the device is also
        // offline.
        if(IpcManager.getInstance().isIpcBound()){
            throw new ApiException(ApiException.NETWORK_IS_IPC, "");
        }
        if(!NetworkUtils.isNetworkConnected(CPApplication.getApp())){
            throw new ApiException(ApiException.NET_ERROR, "");
        }
        return chain.proceed(chain.request());
    }
}
