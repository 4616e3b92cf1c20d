/*
 * Runs HTTP requests through HttpManager, either on the caller's thread or on a shared pool of
 * five worker threads. getInstance lazily builds one shared object under the class lock, and its
 * constructor creates the pool. Each asynchronous method re-creates the pool if the static field
 * is null, then submits a task. That task calls HttpManager on a worker thread and passes the
 * returned bytes to the listener's onComplete, so callbacks run on a pool thread rather than the
 * caller's.
 */
package com.veltevio.qainguo.https.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Http网络访问单件类（异步）
 */
public class AsyncNetRunner {
    /**
     * 单件对象
     */
    private static AsyncNetRunner mSingleton;
    /**
     * At most five requests run at the same time; further tasks wait in the fixed pool's queue
     * until a worker is free.
     */
    private static final int MAX_REQUEST_COUNT = 5;

    /**
     * Static and shared by every call; set by the constructor and lazily by each request method.
     */
    private static ExecutorService mCachedThreadPool = null;

    /**
     * 构造函数（初始化网络通道）
     */
    private AsyncNetRunner() {
        mCachedThreadPool = Executors.newFixedThreadPool(MAX_REQUEST_COUNT);
    }

    /**
     * 获得单件对象
     *
     * @return 单件对象
     */
    public synchronized static AsyncNetRunner getInstance() {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if (mSingleton == null) {
            mSingleton = new AsyncNetRunner();
        }
        return mSingleton;
    }

    /**
     * 发送请求
     *
     * @param path                 接口路径
     * @param postString           Post参数（可以为空）
     * @param iHttpRequestListener 异步请求回调
     */
    public void requstByDataReport(final String path, final byte[] postString, IHttpRequestListener iHttpRequestListener){
        final IHttpRequestListener listener = iHttpRequestListener;
        // Ensures a pool exists before submitting, so the request still runs if the field is null.
        if(mCachedThreadPool == null)mCachedThreadPool = Executors.newFixedThreadPool(MAX_REQUEST_COUNT);
        mCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; the listener must be non-null, or the task throws after
                // the request has been made.
                final byte[] response = HttpManager.openUrlByDataReport(path, postString);
                listener.onComplete(response);
            }
        });
    }

    public byte[] requestSync (String path, byte [] postString) {
        // Blocks the calling thread until HttpManager.openUrl returns; the pool is not used.
        return HttpManager.openUrl(path, postString);
    }

    public void request(final String path, final byte[] postString, IHttpRequestListener iHttpRequestListener) {
        final IHttpRequestListener listener = iHttpRequestListener;
        if(mCachedThreadPool == null)mCachedThreadPool = Executors.newFixedThreadPool(MAX_REQUEST_COUNT);
        mCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final byte[] response = HttpManager.openUrl(path, postString);
                listener.onComplete(response);
            }
        });
    }


    /**
     * 发送请求
     *
     * @param path              接口路径
     * @param postString         Post参数（可以为空）
     * @param iHttpRequestListener 异步请求回调
     * @param specialKey           特殊的key
     */
    public void request(final String path, final byte[] postString, IHttpRequestListener iHttpRequestListener , final String specialKey) {
        final IHttpRequestListener listener = iHttpRequestListener;
        if(mCachedThreadPool == null)mCachedThreadPool = Executors.newFixedThreadPool(MAX_REQUEST_COUNT);
        mCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // specialKey is handed unchanged to the three-argument openUrl.
                final byte[] response = HttpManager.openUrl(path, postString , specialKey);
                listener.onComplete(response);
            }
        });
    }


    /**
     * 发送请求
     *
     * @param path                 接口路径
     * @param postString           Post参数（可以为空）
     * @param iHttpRequestListener 异步请求回调
     * @param delayTime            线程延迟时间
     */
    public void request(final String path, final byte[] postString, IHttpRequestListener iHttpRequestListener , final int delayTime){
        final IHttpRequestListener listener = iHttpRequestListener;
        if(mCachedThreadPool == null)mCachedThreadPool = Executors.newFixedThreadPool(MAX_REQUEST_COUNT);
        mCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The sleep holds one of the five workers for delayTime milliseconds; for
                    // example, five calls with 2000 each occupy every worker for two seconds and
                    // delay all other requests. If interrupted, it only prints the stack trace and
                    // the request still proceeds.
                    Thread.sleep(delayTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                final byte[] response = HttpManager.openUrl(path, postString);
                listener.onComplete(response);
            }
        });
    }
}
