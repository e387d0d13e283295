/*
 * Raw HTTP outcome: onResponse gets the answer body as text, onCancel means no answer arrived.
 */
package com.yd.master.callback;

public interface CSMasterHttpCallBack {
    void onResponse(String result);

    void onCancel();
}
