/*
 * Exposes one lazily created, shared recursion guard whose parent constructor receives 10.
 */
package com.veltevio.sdk.bridge;

import com.veltevio.sdk.dynamic.MultiAvoidRecursive;

public class ApiAvoidRecursive extends MultiAvoidRecursive {

    public static final int KEY_AVOID_LOGOUT = 1;

    private static volatile ApiAvoidRecursive sInstance;

    public static ApiAvoidRecursive getInstance() {
        // The volatile field and the second check inside the lock keep two threads from each
        // creating an instance.
        if (sInstance == null) {
            synchronized (ApiAvoidRecursive.class) {
                if (sInstance == null) {
                    sInstance = new ApiAvoidRecursive();
                }
            }
        }
        return sInstance;
    }

    private ApiAvoidRecursive() {
        super(10);
    }
}
