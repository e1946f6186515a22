package com.dravanex.qnplugin.inter;

import com.dravanex.qnplugin.constant.BleStatus;

/**
 * 系统蓝牙状态监听
 */
public interface QNSysBleStatusListener {
    /**
     * 系统蓝牙状态通知
     *
     * @param bleStatus BleStatus 状态
     */
    void onSysBleStatus(BleStatus bleStatus);
}
