/*
 * Reports the outcome of a quit prompt: either carried out or cancelled.
 */
package com.yd.master.callback;

public interface CSMasterQuitCallBack {
    void quit();

    void cancel();
}
