// Stand-in for Tencent YSDK's pay listener, written from its callers in this project.
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
