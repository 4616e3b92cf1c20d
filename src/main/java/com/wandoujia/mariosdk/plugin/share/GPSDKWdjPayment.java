/*
 * Payment parameters that add activity, description, trade number and amount fields to
 * GPSDKGamePayment, with empty-string defaults for the strings.
 */
package com.wandoujia.mariosdk.plugin.share;

import android.app.Activity;

import com.veltevio.sdk.access.GPSDKGamePayment;

/**
 * 豌豆荚支付参数
 */
public class GPSDKWdjPayment extends GPSDKGamePayment {
    public Activity mWdjActivity;
    public String mWdjProductDesc = "";
    public String mWdjOutTradeNo = "";
    public long mWdjMoneyInFen;
}
