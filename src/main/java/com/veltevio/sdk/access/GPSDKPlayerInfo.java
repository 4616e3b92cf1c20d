/*
 * Role data reported after login through uploadPlayerInfo or createPlayerInfo. String fields
 * default to empty strings, and toString renders every field for logging.
 */
package com.veltevio.sdk.access;

/**
 * 角色信息
 */
public class GPSDKPlayerInfo {
    /**
     * Event type code; the demo sends 100 right after login.
     */
    public int mType;
    public String mPlayerId = "";
    public String mPlayerNickName = "";
    public String mServerId = "";
    public String mServerName = "";
    public String mGameLevel = "";
    public String mGameVipLevel = "";
    public float mBalance;
    public String mPartyName = "";
    public String mExt = "";

    @Override
    public String toString() {
        return "GPSDKPlayerInfo{mType=" + mType + ", mPlayerId=" + mPlayerId + ", mPlayerNickName=" + mPlayerNickName
                + ", mServerId=" + mServerId + ", mServerName=" + mServerName + ", mGameLevel=" + mGameLevel
                + ", mGameVipLevel=" + mGameVipLevel + ", mBalance=" + mBalance + ", mPartyName=" + mPartyName
                + ", mExt=" + mExt + "}";
    }
}
