/*
 * A one-method callback that hands an IGPApi instance to its receiver.
 */
package com.veltevio.sdk.access;

public interface Callback {
    void onCallBack(IGPApi api);
}
