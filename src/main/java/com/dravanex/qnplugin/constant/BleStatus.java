/*
 * Bluetooth states reported by QNPlugin, each paired with a numeric code.
 */
package com.dravanex.qnplugin.constant;

/**
 * 蓝牙状态
 */
public enum BleStatus {
    Unknown(0),
    Unsupported(2),
    PoweredOff(4),
    PoweredOn(5);

    private final int code;

    BleStatus(int code) {
        this.code = code;
    }
}
