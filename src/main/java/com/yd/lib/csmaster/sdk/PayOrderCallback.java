/*
 * Adapts the order-creation callback to the caller's Bundle callback. On success, only the order
 * id is copied into a new Bundle. A failure's error info is forwarded unchanged.
 */
package com.yd.lib.csmaster.sdk;

import android.os.Bundle;

import com.yd.master.callback.CSMasterCallBack;
import com.yd.master.entity.CSMasterErrorInfo;
import com.yd.master.entity.pay.CSMasterGotPayInfo;

class PayOrderCallback implements CSMasterCallBack<CSMasterGotPayInfo> {
    final CSMasterCallBack<Bundle> masterPayCallBack;

    PayOrderCallback(CSMasterCallBack<Bundle> masterPayCallBack) {
        this.masterPayCallBack = masterPayCallBack;
    }

    @Override
    public void onSuccess(CSMasterGotPayInfo masterGotPayInfo) {
        Bundle bundle = new Bundle();
        // A caller reading the result must use this exact key, because no other field of the pay
        // info reaches it.
        bundle.putString("key_order_id", masterGotPayInfo.getOrderId());
        masterPayCallBack.onSuccess(bundle);
    }

    @Override
    public void onFailed(CSMasterErrorInfo masterErrorInfo) {
        masterPayCallBack.onFailed(masterErrorInfo);
    }
}
