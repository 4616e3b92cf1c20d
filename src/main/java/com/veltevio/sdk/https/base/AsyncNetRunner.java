/*
 * Runs HttpManager POST calls on a shared pool of five worker threads and hands each result to an
 * IHttpRequestListener on the Android main thread. Callers get the one instance through
 * getInstance, whose constructor creates both the pool and a Handler bound to the main looper.
 * Each asynchronous request method submits a task that does the blocking call, then posts the
 * listener callback through that Handler. The pool and Handler are static, so all callers share
 * them, while requestSync uses neither and blocks the calling thread.
 */
package com.veltevio.sdk.https.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.veltevio.sdk.util.XorUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncNetRunner {
	/**
	 * Created lazily in getInstance, which is synchronized so that concurrent first calls still
	 * end up with a single instance.
	 */
	private static AsyncNetRunner mSingleton;
	private static ExecutorService mCachedThreadPool;
	private static Handler mHandler;
	/**
	 * At most five requests run at once; further tasks wait in the fixed pool's queue until a
	 * thread frees up.
	 */
	private static final int MAX_REQUEST_COUNT = 5; 

	private AsyncNetRunner() {
		mCachedThreadPool = Executors.newFixedThreadPool(MAX_REQUEST_COUNT);
		mHandler = new Handler(Looper.getMainLooper());
	}

	public static synchronized AsyncNetRunner getInstance() {
		if (mSingleton == null) {
			mSingleton = new AsyncNetRunner();
		}
		return mSingleton;
	}
	
	public void requstByDataReport(final String path, final byte[] params,
			final IHttpRequestListener listener) {
		if(null == mCachedThreadPool){
			mCachedThreadPool = Executors.newFixedThreadPool(MAX_REQUEST_COUNT);
		}
		mCachedThreadPool.execute(new Runnable() {
			public void run() {				
				final byte[] response = HttpManager.openUrlByDataReport(path,
						params);				
				// Posting through the main-looper Handler makes onComplete run on the UI thread,
				// including when response is null.
				mHandler.post(new Runnable() {
					public void run() {
						listener.onComplete(response);
					}
				});
			}
		});
	}
	
	/**
	 * Runs openUrl on the caller's thread and blocks until it returns, which can take up to the
	 * 20-second connect timeout plus the 20-second read timeout.
	 */
	public byte[] requestSync(final String path, final byte[] params) {
		return HttpManager.openUrl(path, params);
	}
	

	public void request(final String path, final byte[] params,
			final IHttpRequestListener listener) {
		if(null == mCachedThreadPool){
			mCachedThreadPool = Executors.newFixedThreadPool(MAX_REQUEST_COUNT);
		}
		mCachedThreadPool.execute(new Runnable() {
			public void run() {				
				final byte[] response = HttpManager.openUrl(path,
						params);
				mHandler.post(new Runnable() {
					public void run() {
						listener.onComplete(response);
					}
				});
			}
		});
	}

	
	/**
	 * Works like the two-argument request but encrypts with the given key instead of the default
	 * one; any exception from openUrl is logged and reported to the listener as a null response.
	 */
	public void request(final String path, final byte[] params,final IHttpRequestListener listener,final String key) {
		if(null == mCachedThreadPool){
			mCachedThreadPool = Executors.newFixedThreadPool(MAX_REQUEST_COUNT);
		}
		mCachedThreadPool.execute(new Runnable() {
			public void run() {
				try{					
					final byte[] response = HttpManager.openUrl(path,
							params,key);
					mHandler.post(new Runnable() {
						public void run() {
							listener.onComplete(response);
						}
					});
					
				}catch(Exception e){
					// Builds a log line from the handler, the path and whether a key was given,
					// then passes its bytes through XorUtil.xor before logging.
					String s1= mHandler+"";
					String s2= path+"";
					// the key itself is kept out of the log
					String s3= key == null ? "null" : "***";
					String errorMessage = "s1="+s1+",s2="+s2+",s3="+s3+",";
					InputStream is = new ByteArrayInputStream((errorMessage).getBytes());
					String stringMSG = XorUtil.xor(is);
					Log.d("GPApi", "errorMessage="+stringMSG);
					// The listener still gets exactly one callback on failure, so a caller waiting
					// on onComplete gets a null response.
					mHandler.post(new Runnable() {
						public void run() {
							listener.onComplete(null);
						}
					});
				}
			}
		});
	}
	
	/**
	 * Sleeps delay milliseconds on the worker thread before sending, so the wait occupies one of
	 * the five pool threads.
	 */
	public void request(final String path, final byte[] params,
			final IHttpRequestListener listener, final int delay) {
		if(null == mCachedThreadPool){
			mCachedThreadPool = Executors.newFixedThreadPool(MAX_REQUEST_COUNT);
		}
		mCachedThreadPool.execute(new Runnable() {
			public void run() {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				final byte[] response = HttpManager.openUrl(path,
						params);
				mHandler.post(new Runnable() {
					public void run() {
						listener.onComplete(response);
					}
				});
			}
		});
	}
}
