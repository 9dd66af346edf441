/*
 * Transformer factory used with compose, so every request gets the same threading. Each call makes
 * a new transformer typed to that request's result.
 */
package com.galledor.crazy.panda.common.rx;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs a request on the io scheduler and delivers its result on the main thread.
 */
public class HttpSchedulers {

    public static <T> Observable.Transformer<T, T> NormalHttpRequestSchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // subscribeOn moves the subscription and the request's work off the main thread;
                // observeOn delivers every callback, errors included, on the main thread, where
                // views may be changed.
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
