/*
 * Receives the login mode code; switchLogin passes 2 when the channel's own login applies.
 */
package com.yd.master.callback;

public interface CSMasterSwitchLoginCallBack {
    void onSwitchLogin(int switchCode);
}
