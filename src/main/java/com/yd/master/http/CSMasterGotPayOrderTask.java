/*
 * Requests an order from /api/order and returns the order id through the callback.
 */
package com.yd.master.http;

import android.content.Context;

import com.lib.csmaster.entity.CSPayChannel;
import com.yd.master.callback.CSMasterCallBack;
import com.yd.master.entity.pay.CSMasterGotPayInfo;

public class CSMasterGotPayOrderTask {

    /**
     * The context is not kept, and every call builds a new task.
     */
    public static CSMasterGotPayOrderTask newInstance(Context context) {
        return new CSMasterGotPayOrderTask();
    }

    public void doRequest(CSPayChannel channel, CSMasterCallBack<CSMasterGotPayInfo> callBack) {
        CSMasterHttp.request("/api/order", channel.build(), callBack, answer -> {
            CSMasterGotPayInfo payInfo = new CSMasterGotPayInfo();
            // A missing data object or order_id throws JSONException, which CSMasterHttp.request
            // turns into onFailed with code -1 and the answer's msg.
            payInfo.setOrderId(answer.getJSONObject("data").getString("order_id"));
            return payInfo;
        });
    }
}
