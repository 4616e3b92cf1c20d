/*
 * A static holder for a click listener that dialog code can read; it is null until a user of the
 * class assigns it.
 */
package com.veltevio.sdk.util;

import android.view.View;

public class DialogListener {

    /**
     * 更新弹窗"取消"按钮的点击回调, 由使用方设置
     */
    public static View.OnClickListener onNegClickListener;
}
