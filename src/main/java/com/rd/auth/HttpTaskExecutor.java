/*
 * Runs HTTP POST work on a shared thread pool, wrapping each request in a PostTask and returning
 * at once. When a non-null Context is given, the resulting Future is recorded under that Context
 * so that Context's pending requests can be found later.
 */
package com.rd.auth;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

class HttpTaskExecutor {
    /**
     * A cached pool starts threads on demand and reuses idle ones, so concurrent requests do not
     * wait behind each other.
     */
    private ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    // An accounting of which requests are associated with a given context
    private final Map<Context, List<WeakReference<Future<?>>>> contextRequests = new WeakHashMap<Context, List<WeakReference<Future<?>>>>();

    public HttpTaskExecutor() {}
    
    public void execute(Context context, String url, AsyncHttpResponseHandler responseHandler, HashMap<String,String> params, String postBody, HashMap<String,String> headers)
    {
    	enqueue(context, url, params, postBody, headers, responseHandler);
    }
    
    public void enqueue(Context context, String url, HashMap<String,String> params, String postBody, HashMap<String,String> headers, AsyncHttpResponseHandler responseHandler) 
    {
    	Future<?> request = threadPool.submit(new PostTask(url, params, postBody, headers, responseHandler));
        // The map holds its Context keys weakly and each Future through a WeakReference, so
        // recording a request does not by itself keep either alive.
        if (context != null) {
            // Add request to request map
            List<WeakReference<Future<?>>> requestList = contextRequests.get(context);
            if (requestList == null) {
                requestList = new LinkedList<WeakReference<Future<?>>>();
                contextRequests.put(context, requestList);
            }
            requestList.add(new WeakReference<Future<?>>(request));
        }
    }
}
