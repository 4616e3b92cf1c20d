/*
 * Holds the error code passed to IGPOpenCertWindowObsv when the window call finishes.
 */
package com.veltevio.sdk.access;

public class GPOpenCertWindowResult {
    public int mErrCode;
}
