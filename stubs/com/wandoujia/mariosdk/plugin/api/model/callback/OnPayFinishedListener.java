// Stands in for Wandoujia's SDK type (not obtainable); only the members this SDK calls.
package com.wandoujia.mariosdk.plugin.api.model.callback;

import com.wandoujia.mariosdk.plugin.api.model.model.PayResultImp;

public interface OnPayFinishedListener {
    void onPaySuccess(PayResultImp result);

    void onPayFail(PayResultImp result);
}
