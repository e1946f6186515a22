/*
 * Receiver of log output, passed as one string per onLog call.
 */
package com.dravanex.qnplugin.inter;

public interface QNLogListener {
    /**
     * 输出QN相关的日志
     */
    void onLog(String log);
}
