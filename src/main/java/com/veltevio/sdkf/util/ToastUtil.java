/*
 * Inherits ToastUtils and adds nothing.
 */
package com.veltevio.sdkf.util;

import com.veltevio.qainguo.utils.ToastUtils;

public class ToastUtil extends ToastUtils {
}
