/*
 * Receives each AsyncNetRunner result on the main thread; response is null when the request
 * failed.
 */
package com.veltevio.sdk.https.base;

public interface IHttpRequestListener {
	public void onComplete(byte[] response);
}
