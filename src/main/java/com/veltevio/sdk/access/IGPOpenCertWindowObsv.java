/*
 * Observer for IGPApi.openCertWindow; it receives the window's result code.
 */
package com.veltevio.sdk.access;

public interface IGPOpenCertWindowObsv {
    void onOpenCertWindowFinish(GPOpenCertWindowResult result);
}
