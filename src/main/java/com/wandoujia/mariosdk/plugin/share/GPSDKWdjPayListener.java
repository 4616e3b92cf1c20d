/*
 * Pay result callback that also hands over the game's own OnPayFinishedListener, so the payment
 * result can be forwarded to it.
 */
package com.wandoujia.mariosdk.plugin.share;

import com.veltevio.sdk.access.IGPPayObsv;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnPayFinishedListener;

/**
 * 豌豆荚支付监听：带上游戏的豌豆荚支付回调
 */
public interface GPSDKWdjPayListener extends IGPPayObsv {
    OnPayFinishedListener getOnPayFinishedListener();
}
