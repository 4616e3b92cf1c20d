/*
 * Carries the exit outcome code passed to IGPExitObsv.onExitFinish.
 */
package com.veltevio.sdk.access;

public class GPExitResult {
    public int mResultCode;
}
