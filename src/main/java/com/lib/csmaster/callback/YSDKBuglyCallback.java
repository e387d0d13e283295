/*
 * Answers crash-report requests for extra data with an empty byte array and a null message,
 * logging each message request.
 */
package com.lib.csmaster.callback;

import com.tencent.ysdk.module.bugly.BuglyListener;
import com.yd.master.utils.LogUtil;

public class YSDKBuglyCallback implements BuglyListener {

    @Override
    public byte[] OnCrashExtDataNotify() {
        return new byte[0];
    }

    @Override
    public String OnCrashExtMessageNotify() {
        LogUtil.e("ysdk", "发生异常信息");

        return null;
    }
}
