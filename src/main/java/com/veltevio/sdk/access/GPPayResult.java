/*
 * Holds the payment error code passed to IGPPayObsv.onPayFinish.
 */
package com.veltevio.sdk.access;

public class GPPayResult {
    public int mErrCode;
}
