/*
 * Holds the log tag that plugin classes pass to QNLogger.
 */
package com.dravanex.qnplugin.constant;

public class QnPluginConstant {
    public static final String SDK_TAG = "QnPlugin";
}
