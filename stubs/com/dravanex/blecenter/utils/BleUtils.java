package com.dravanex.blecenter.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Stand-in for the BleCenter library's Bluetooth checks, on Android's own API.
 */
public class BleUtils {

    public static BluetoothAdapter getAdapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return null == manager ? null : manager.getAdapter();
    }

    public static boolean isSupportBLE(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && null != getAdapter(context);
    }

    public static boolean isBlueToothSwitchOn(Context context) {
        BluetoothAdapter adapter = getAdapter(context);
        return null != adapter && adapter.isEnabled();
    }

    /**
     * Android 12 or later, and the app targets 12 or later: a scan needs BLUETOOTH_SCAN, not location.
     */
    public static boolean isRunOnAndroid12Mode(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.S;
    }
}
