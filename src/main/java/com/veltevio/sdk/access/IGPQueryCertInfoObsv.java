/*
 * Observer for IGPApi.queryCertInfo; the info argument may be null, as the demo checks.
 */
package com.veltevio.sdk.access;

public interface IGPQueryCertInfoObsv {
    void onQueryCertInfoFinish(GPQueryCertResult result, GPQueryCertInfo info);
}
