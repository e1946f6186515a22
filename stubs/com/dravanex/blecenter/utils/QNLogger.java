package com.dravanex.blecenter.utils;

import android.util.Log;

import com.dravanex.blecenter.abstraction.LibLogListener;

/**
 * Stand-in for the BleCenter library's logger: while logging is on, a line goes to
 * android.util.Log and to the listener; logD lines only while interior logging is on too.
 */
public class QNLogger {
    private static LibLogListener listener;
    private static boolean logEnable;
    private static boolean interiorLogEnable;
    private static boolean sdkMode;

    public static void setListener(LibLogListener libLogListener) {
        listener = libLogListener;
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void setInteriorLogEnable(boolean enable) {
        interiorLogEnable = enable;
    }

    public static boolean isSdkMode() {
        return sdkMode;
    }

    public static void logD(String tag, String msg) {
        if (interiorLogEnable) log(Log.DEBUG, tag, msg);
    }

    public static void logE(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    private static void log(int priority, String tag, String msg) {
        if (!logEnable) return;
        Log.println(priority, tag, msg);
        if (null != listener) listener.log(tag + ": " + msg);
    }
}
