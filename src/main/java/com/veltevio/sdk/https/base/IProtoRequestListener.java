/*
 * Callback contract with success and failure results tagged by an int, plus a separate
 * network-exception signal.
 */
package com.veltevio.sdk.https.base;

public interface IProtoRequestListener {
	public void onSuccess(int tag, Object response);
	
	public void onFailure(int tag, Object response);
	
	public void onNetException();
}
