/*
 * Callback that receives a response body as raw bytes.
 */
package com.veltevio.qainguo.https.base;

public interface IHttpRequestListener {
	public void onComplete(byte[] resp_body);
}
