/*
 * Callback that receives the result of a login or re-login request.
 */
package com.veltevio.sdk.access;

public interface IGPUserObsv {
    void onFinish(GPUserResult result);
}
