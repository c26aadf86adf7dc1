// Stand-in for the Bluetooth NFC reader SDK's ACR1255U-J1 reader (a device that can't be had
// here): a BluetoothReader with a battery level, which the run sets.
package com.acs.bluetooth;

import android.bluetooth.BluetoothGatt;

/**
 * The battery level is a field the run sets, 100 at first; both battery methods post listener
 * calls instead of reading a device, and getBatteryLevel always reports GATT_SUCCESS.
 */
public class Acr1255uj1Reader extends BluetoothReader {

    private int batteryLevel = 100;
    private OnBatteryLevelChangeListener batteryLevelChangeListener;
    private OnBatteryLevelAvailableListener batteryLevelAvailableListener;

    public Acr1255uj1Reader(BluetoothGatt gatt) {
        super(gatt);
    }

    public void setBatteryLevel(final int batteryLevel) {
        this.batteryLevel = batteryLevel;
        post(new Runnable() {
            @Override
            public void run() {
                if (batteryLevelChangeListener != null) {
                    batteryLevelChangeListener.onBatteryLevelChange(Acr1255uj1Reader.this, batteryLevel);
                }
            }
        });
    }

    public boolean getBatteryLevel() {
        post(new Runnable() {
            @Override
            public void run() {
                if (batteryLevelAvailableListener != null) {
                    batteryLevelAvailableListener.onBatteryLevelAvailable(Acr1255uj1Reader.this, batteryLevel, BluetoothGatt.GATT_SUCCESS);
                }
            }
        });
        return true;
    }

    public void setOnBatteryLevelChangeListener(OnBatteryLevelChangeListener listener) {
        batteryLevelChangeListener = listener;
    }

    public void setOnBatteryLevelAvailableListener(OnBatteryLevelAvailableListener listener) {
        batteryLevelAvailableListener = listener;
    }

    public interface OnBatteryLevelChangeListener {
        void onBatteryLevelChange(BluetoothReader bluetoothReader, int batteryLevel);
    }

    public interface OnBatteryLevelAvailableListener {
        void onBatteryLevelAvailable(BluetoothReader bluetoothReader, int batteryLevel, int status);
    }
}
