package com.dravanex.blecenter.abstraction;

/**
 * Stand-in for the BleCenter library's log listener: hears each log line as text.
 */
public interface LibLogListener {
    void log(String log);
}
