// Stands in for Wandoujia's SDK type (not obtainable); only the members this SDK calls.
package com.wandoujia.mariosdk.plugin.api.model.model;

public class UnverifiedPlayerImp {
    public final String mUid;
    public final String mToken;

    public UnverifiedPlayerImp(String uid, String token) {
        mUid = uid;
        mToken = token;
    }
}
