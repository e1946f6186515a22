package com.dravanex.qnplugin.inter;

/**
 * 扫描回调
 */
public interface QNScanListener {
    /**
     * 开始扫描
     */
    void onStartScan();

    /**
     * 停止扫描
     */
    void onStopScan();

}
