package com.dravanex.blecenter.abstraction;

import android.bluetooth.le.ScanResult;

/**
 * Stand-in for the BleCenter library's scan listener.
 */
public interface BleCenterScanListener {
    void onDeviceAppear(int callbackType, ScanResult result);

    void onStartScan();

    void onStopScan();
}
