// Stands in for the Dangle channel SDK (not obtainable): the account a login answers with.
package com.downjoy;

import java.util.UUID;

public class LoginInfo {
    private final String mUserName;
    private final String mUmid;
    private final String mToken;

    LoginInfo(String userName) {
        mUserName = userName;
        mUmid = String.valueOf(userName.hashCode() & 0x7fffffff);
        mToken = UUID.nameUUIDFromBytes(("dj" + userName).getBytes()).toString();
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUmid() {
        return mUmid;
    }

    public String getToken() {
        return mToken;
    }
}
