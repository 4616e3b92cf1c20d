/*
 * Mutable order parameters passed to IGPApi.buy. String fields start as empty strings rather than
 * null. The class adds a field-level validity check and a string form for logs. checkIsValid logs
 * the whole order through toString when it fails.
 */
package com.veltevio.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.veltevio.sdk.util.LogTool;

/**
 * 支付参数
 */
public class GPSDKGamePayment {
    private static final String TAG = "GPSDKGamePayment";
    public Activity mCurrentActivity;
    public String mItemId = "";
    public String mItemName = "";
    public String mPaymentDes = "";
    /**
     * Price and count default to 0, which fails checkIsValid until both are set above zero.
     */
    public float mItemPrice;
    public int mItemCount;
    public String mSerialNumber = "";
    public String mReserved = "";
    public String mExt = "";
    public String mPlayerId = "";
    public String mPlayerNickName = "";
    public String mServerId = "";
    public String mServerName = "";

    /**
     * 下单所需参数是否齐全
     */
    public boolean checkIsValid(Context context) {
        // Requires an activity, a non-empty name and serial number, and price and count above
        // zero; item id, description and player fields are not checked. Example: price 6.0 with
        // count 0 is invalid.
        boolean valid = mCurrentActivity != null && !TextUtils.isEmpty(mItemName)
                && !TextUtils.isEmpty(mSerialNumber) && mItemPrice > 0 && mItemCount > 0;
        if (!valid) {
            LogTool.e(TAG, "invalid payment: " + this);
        }
        return valid;
    }

    @Override
    public String toString() {
        // mCurrentActivity is left out, so the text holds only plain values.
        return "GPSDKGamePayment{mItemId=" + mItemId + ", mItemName=" + mItemName + ", mPaymentDes=" + mPaymentDes
                + ", mItemPrice=" + mItemPrice + ", mItemCount=" + mItemCount + ", mSerialNumber=" + mSerialNumber
                + ", mReserved=" + mReserved + ", mExt=" + mExt + ", mPlayerId=" + mPlayerId
                + ", mPlayerNickName=" + mPlayerNickName + ", mServerId=" + mServerId + ", mServerName=" + mServerName + "}";
    }
}
