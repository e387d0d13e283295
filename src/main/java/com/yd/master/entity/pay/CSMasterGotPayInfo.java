/*
 * Carries the order id that CSMasterGotPayOrderTask reads from data.order_id in the answer from
 * /api/order.
 */
package com.yd.master.entity.pay;

public class CSMasterGotPayInfo {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
