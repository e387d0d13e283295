/*
 * Reports the outcome of an update check as a single true or false flag.
 */
package com.yd.master.callback;

public interface CSMasterUpdateCallback {
    void checkFinish(boolean hasUpdate);
}
