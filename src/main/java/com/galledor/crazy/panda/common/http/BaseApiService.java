/*
 * Base for API wrappers: keeps a Context and builds the Retrofit proxy for the given interface
 * from the shared RetrofitClient.
 */
package com.galledor.crazy.panda.common.http;

import android.content.Context;

public abstract class BaseApiService<T> {
    protected Context context;
    protected T service;

    public BaseApiService(Context context, Class<T> serviceClazz) {
        this.context = context;
        this.service = RetrofitClient.getInstance().createService(serviceClazz);
    }

}
