/*
 * Returns the IGPApi from QGGPApiFactory.
 */
package com.veltevio.sdkf.update;

import com.veltevio.qainguo.xsdk.QGGPApiFactory;
import com.veltevio.sdk.access.IGPApi;

public class GpApiDelegate {
    public static IGPApi getInstance() {
        return QGGPApiFactory.getGPApi();
    }
}
