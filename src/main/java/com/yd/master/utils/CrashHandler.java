/*
 * A process-wide uncaught-exception handler held as one static instance. init stores the config
 * and SDK that supply the log line, then installs the instance as the default handler and
 * remembers whichever handler was default at that moment. When a crash happens, uncaughtException
 * logs the game id, channel, version and stack trace, then passes the exception on to that earlier
 * handler.
 */
package com.yd.master.utils;

import android.content.Context;
import android.util.Log;

import com.yd.master.api.CSMasterBaseSDK;
import com.yd.master.entity.CSMasterSDKConfigInfo;

/**
 * Logs an uncaught exception with the game and channel, then hands it to the handler that was
 * installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;
    private CSMasterSDKConfigInfo configInfo;
    private CSMasterBaseSDK sdk;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context, CSMasterSDKConfigInfo configInfo, CSMasterBaseSDK sdk) {
        this.configInfo = configInfo;
        this.sdk = sdk;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when this instance is already installed means a repeated init cannot set
        // previous to this instance, which would make uncaughtException call itself without end.
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // configInfo and sdk are assigned in init before the handler is installed, so they are
        // present whenever this method runs.
        LogUtil.e("crash", "game " + configInfo.getGameId() + ", " + sdk.getChannelName() + " "
                + sdk.getPlatformVersion() + ", thread " + thread.getName() + "\n" + Log.getStackTraceString(ex));
        // When there was no earlier handler, the exception is only logged and nothing here ends
        // the process.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
