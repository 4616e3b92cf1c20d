// Stands in for Wandoujia's SDK type (not obtainable); only the members this SDK fills.
package com.wandoujia.mariosdk.plugin.api.model.model;

public class PayResultImp {
    public String mNick;
    public String mOrderDesc;
    public String mOrderName;
    public String mOutTradeNo;
    public String mToken;
    public String mType;
    public long mMoney;
    public long mUid;
    public String mData;
    public String mMsg;
    public String mStatus;
    public String mOrderId;
}
