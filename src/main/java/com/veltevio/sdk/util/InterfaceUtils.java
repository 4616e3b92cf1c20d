/*
 * Entry point that installs the onActivityResult hook unless it is already present, so repeated
 * calls add nothing.
 */
package com.veltevio.sdk.util;

import com.veltevio.sdk.dynamic.delegate.InstrumentationManager;

public class InterfaceUtils {

    /**
     * SDK启动时注入onActivityResult的hook
     */
    public static void exec() {
        InstrumentationManager.checkInjectStatusAndRepair();
    }
}
