package com.yd.master.callback;

/**
 * Kept by CSMasterBaseSDK.initCSSDK; the base SDK has no init step of its own to report.
 */
public interface CSMasterInitCallBack {
}
