package com.veltevio.sdk.access;

/**
 * 角色信息
 */
public class GPSDKPlayerInfo {
    public static final int TYPE_ENTER_GAME = 100;
    public static final int TYPE_CREATE_ROLE = 102;
    public static final int TYPE_EXIT_GAME = 103;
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
