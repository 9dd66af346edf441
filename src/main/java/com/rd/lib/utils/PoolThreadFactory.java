/*
 * Creates pool threads named with a fixed prefix and the next value of
 * ThreadPoolUtils.threadCount.
 */
package com.rd.lib.utils;

import java.util.concurrent.ThreadFactory;

class PoolThreadFactory implements ThreadFactory {

    PoolThreadFactory(){

    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "KXThreadPool thread:"
                + ThreadPoolUtils.threadCount.getAndIncrement());
    }

}
