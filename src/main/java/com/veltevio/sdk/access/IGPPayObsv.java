/*
 * Callback that receives the outcome of a payment once it finishes.
 */
package com.veltevio.sdk.access;

public interface IGPPayObsv {
    void onPayFinish(GPPayResult result);
}
