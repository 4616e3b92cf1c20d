/*
 * Error code of a certification query, delivered alongside a GPQueryCertInfo that may be null.
 */
package com.veltevio.sdk.access;

public class GPQueryCertResult {
    public int mErrCode;
}
