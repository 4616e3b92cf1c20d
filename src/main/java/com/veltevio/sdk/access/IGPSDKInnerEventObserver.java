/*
 * Tells the game about a logout or account switch that started inside the SDK rather than from a
 * game call.
 */
package com.veltevio.sdk.access;

public interface IGPSDKInnerEventObserver {
    void onSdkLogout();

    void onSdkSwitchAccount();
}
