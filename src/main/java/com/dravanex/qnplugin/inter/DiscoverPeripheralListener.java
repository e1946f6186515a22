/*
 * Callback delivering a model code with a nearby device's BLE scan result.
 */
package com.dravanex.qnplugin.inter;

import android.bluetooth.le.ScanResult;

/***
 *  扫描到附近广播的设备
 */
public interface DiscoverPeripheralListener {

    void onDeviceAppear(int model, ScanResult result);
}
