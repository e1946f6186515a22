/*
 * Static scan control shared by all callers: startScan returns the first failed check (BLE
 * support, Bluetooth on, scan permission) or starts one shared callback that sends results to
 * every listener; stopScan notifies listeners even with Bluetooth off.
 */
package com.dravanex.blecenter.opera;

import android.Manifest;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;

import com.dravanex.blecenter.abstraction.BleCenterScanListener;
import com.dravanex.blecenter.utils.BleUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the BleCenter library's scanner: a real LE scan on the adapter's
 * BluetoothLeScanner, whose results and start and stop reach the listeners.
 */
public class BleOperator {
    private static final List<BleCenterScanListener> listeners = new CopyOnWriteArrayList<>();

    private static final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            for (BleCenterScanListener listener : listeners) listener.onDeviceAppear(callbackType, result);
        }
    };

    public enum StartResult {
        SUCCESS(0), BLE_UNSUPPORTED(1), BLUETOOTH_OFF(2), NO_SCAN_PERMISSION(3);

        private final int code;

        StartResult(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static void addScanListener(BleCenterScanListener listener) {
        listeners.add(listener);
    }

    public static StartResult startScan(Context context, boolean android12Mode) {
        if (!BleUtils.isSupportBLE(context)) return StartResult.BLE_UNSUPPORTED;
        if (!BleUtils.isBlueToothSwitchOn(context)) return StartResult.BLUETOOTH_OFF;
        String permission = android12Mode ? Manifest.permission.BLUETOOTH_SCAN : Manifest.permission.ACCESS_FINE_LOCATION;
        if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            return StartResult.NO_SCAN_PERMISSION;
        }
        BleUtils.getAdapter(context).getBluetoothLeScanner().startScan(scanCallback);
        for (BleCenterScanListener listener : listeners) listener.onStartScan();
        return StartResult.SUCCESS;
    }

    public static void stopScan(Context context) {
        if (BleUtils.isBlueToothSwitchOn(context)) {
            BleUtils.getAdapter(context).getBluetoothLeScanner().stopScan(scanCallback);
        }
        for (BleCenterScanListener listener : listeners) listener.onStopScan();
    }
}
