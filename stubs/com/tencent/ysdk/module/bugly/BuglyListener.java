// Stand-in for Tencent YSDK's crash-report listener, written from its callers in this project.
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    byte[] OnCrashExtDataNotify();

    String OnCrashExtMessageNotify();
}
