/*
 * Runs Runnables on two bounded ThreadPoolExecutor instances, a main pool and a smaller backup
 * pool, chosen by calling execute or executeEx. Both pools name their threads through
 * PoolThreadFactory, which uses the shared counter. ThreadPoolRunnable wraps background work so
 * that onStart, progress updates and onEnd are delivered on the main thread, through a Handler
 * whose RunnableCallback acts on message codes 0, 1 and 2.
 */
package com.rd.lib.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtils {
    // 适当调整这几个参数
    private static int corePoolSize = 2;// 核心线程数
    private static int maxPoolSize = 10;// 最大线程数
    private static int keepAliveTime = 2000;// 非核心线程闲置超时时间(秒)
    /**
     * Tasks beyond two busy core threads wait here; once five are waiting, extra threads start up
     * to ten, and any further task is rejected by the executor's default policy.
     */
    private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(
            5);// 线程缓冲队列
    private static BlockingQueue<Runnable> backupWorkQueue = new ArrayBlockingQueue<Runnable>(
            2);// 备用线程缓冲队列
    static final AtomicInteger threadCount = new AtomicInteger();// 线程编号计数

    private static ThreadFactory threadFactory = new PoolThreadFactory();

    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(
            corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS,
            workQueue, threadFactory);

    /**
     * One core thread runs, two tasks queue, then a second thread starts; a fifth concurrent task
     * is rejected.
     */
    private static ThreadPoolExecutor backupExecutor = new ThreadPoolExecutor(
            1, 2, 10, TimeUnit.SECONDS, backupWorkQueue, threadFactory);

    private ThreadPoolUtils() {

    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void executeEx(Runnable runnable) {
        backupExecutor.execute(runnable);
    }

    private static class RunnableCallback implements Handler.Callback {
        final ThreadPoolRunnable target;

        RunnableCallback(ThreadPoolRunnable target) {
            this.target = target;
        }

        @Override
        public boolean handleMessage(Message msg) {

            // The codes match run(): 0 is sent before onBackground, 1 after it, and 2 comes from
            // publishProgress.
            if (msg.what == 0) {
                target.onStart();
            } else if (msg.what == 1) {
                // Cleared on the main thread, so any later publishProgress call sends nothing.
                target.running = false;
                target.onEnd();
            } else if (msg.what == 2) {
                target.onprogressUpdate(Integer.parseInt(msg.obj.toString()));
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    }

    public abstract static class ThreadPoolRunnable implements Runnable {

        boolean running = false;

        Handler handler = null;

        public ThreadPoolRunnable() {
            // Bound to the main looper, so the callbacks run on the main thread whatever thread
            // constructs or runs this object.
            handler = new Handler(Looper.getMainLooper(), new RunnableCallback(
                    this));
        }

        public void onStart() {

        }

        public void onEnd() {

        }

        public void onprogressUpdate(int percent) {

        }

        protected final void publishProgress(int percent) {
            if (running) {
                Message msg = handler.obtainMessage(2);
                // Boxed as an Integer; handleMessage turns it back into an int with toString and
                // parseInt.
                msg.obj = percent;
                msg.sendToTarget();
            }
        }

        @Override
        public void run() {
            running = true;
            // 通过主线程Handler回调onStart()和onEnd()
            handler.sendEmptyMessage(0);
            onBackground();
            // Skipped if onBackground throws, so onEnd is then never called and running stays
            // true.
            handler.sendEmptyMessage(1);
        }

        public abstract void onBackground();
    }

}
