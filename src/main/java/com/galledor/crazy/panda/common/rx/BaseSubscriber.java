package com.galledor.crazy.panda.common.rx;

import rx.Subscriber;

/**
 * The subscriber every request of the app extends: each subclass handles onCompleted, onError and
 * onNext itself.
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {
}
