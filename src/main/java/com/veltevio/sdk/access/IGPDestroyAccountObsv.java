/*
 * Receives the integer outcome of IGPApi.destroyAccount.
 */
package com.veltevio.sdk.access;

public interface IGPDestroyAccountObsv {
    void onDestroyCallback(int result);
}
