package com.veltevio.qainguo.https.base;

import org.json.JSONObject;

/**
 * Callback reporting either a result code with its JSON object, or failure.
 */
public interface IProtoRequestListener{
	public void onSuccess(int resultCode,JSONObject jsonObj);
	public void onFailure();
}
