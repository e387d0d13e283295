/*
 * Posts the activation data to /api/activate. On code 1 it returns the same info object it sent,
 * because the answer's content is not read.
 */
package com.yd.master.http;

import com.yd.master.callback.CSMasterCallBack;
import com.yd.master.entity.CSMasterActivationInfo;

public class CSMasterActivationTask {

    public static CSMasterActivationTask newInstance() {
        return new CSMasterActivationTask();
    }

    public void doRequest(final CSMasterActivationInfo info, CSMasterCallBack<CSMasterActivationInfo> callBack) {
        CSMasterHttp.request("/api/activate", info.buildParams(), callBack, answer -> info);
    }
}
