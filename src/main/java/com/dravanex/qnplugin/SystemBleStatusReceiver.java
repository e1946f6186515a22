/*
 * Turns system Bluetooth adapter broadcasts into BleStatus callbacks. QNPlugin creates one
 * instance, registers it for ACTION_STATE_CHANGED and later attaches the app listener through
 * setListener.
 */
package com.dravanex.qnplugin;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dravanex.qnplugin.constant.BleStatus;
import com.dravanex.qnplugin.inter.QNSysBleStatusListener;

class SystemBleStatusReceiver extends BroadcastReceiver {
    private QNSysBleStatusListener qnSysBleStatusListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // Intermediate states such as turning on or turning off, and the default 0 used
                // when the extra is missing, match neither branch and are ignored.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                if (blueState == BluetoothAdapter.STATE_ON) {
                    if (null != qnSysBleStatusListener) qnSysBleStatusListener.onSysBleStatus(BleStatus.PoweredOn);
                } else if (blueState == BluetoothAdapter.STATE_OFF) {
                    // When the adapter goes off the listener is told first, then scanning is
                    // stopped through the singleton, whether or not a listener is set.
                    if (null != qnSysBleStatusListener) qnSysBleStatusListener.onSysBleStatus(BleStatus.PoweredOff);
                    //当蓝牙被关闭时，扫描需要及时停止
                    QNPlugin.getInstance(context).stopScan();
                }

                break;
            default:
                break;
        }
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    public void setListener(QNSysBleStatusListener qnSysBleStatusListener) {
        this.qnSysBleStatusListener = qnSysBleStatusListener;
    }
}
