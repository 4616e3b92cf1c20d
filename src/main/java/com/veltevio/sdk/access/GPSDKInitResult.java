/*
 * Init error code; the demo goes on to login only when it is 0.
 */
package com.veltevio.sdk.access;

public class GPSDKInitResult {
    public int mInitErrCode;
}
