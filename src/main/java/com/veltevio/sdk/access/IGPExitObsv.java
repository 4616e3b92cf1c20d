/*
 * Callback that receives the result once an exit request finishes.
 */
package com.veltevio.sdk.access;

public interface IGPExitObsv {
    void onExitFinish(GPExitResult result);
}
