/*
 * Receives whether a certificate upload succeeded, as a single boolean.
 */
package com.veltevio.sdk.access;

public interface GPUploadCertCallback {
    void onResult(boolean success);
}
