/*
 * Receives the pay mode; switchPay calls it with 2 and the server's rate when the channel pays.
 */
package com.yd.master.callback;

public interface CSMasterSwitchPayCallBack {
    void onSwitch(int switchCode, int ratio);
}
