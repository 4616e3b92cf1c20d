/*
 * Login result callback that also hands over the game's own OnLoginFinishedListener, so the login
 * can be forwarded to it.
 */
package com.wandoujia.mariosdk.plugin.share;

import com.veltevio.sdk.access.IGPUserObsv;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnLoginFinishedListener;

/**
 * 豌豆荚登录监听：带上游戏的豌豆荚登录回调
 */
public interface GPSDKWdjLoginListener extends IGPUserObsv {
    OnLoginFinishedListener getLoginFinishListener();
}
