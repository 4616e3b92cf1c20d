/*
 * Login error code; the demo treats 0 as success and then reports the player.
 */
package com.veltevio.sdk.access;

public class GPUserResult {
    public int mErrCode;
}
