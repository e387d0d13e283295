// Stand-in for Tencent YSDK's wakeup result, written from its callers in this project.
package com.tencent.ysdk.module.user;

public class WakeupRet {
}
