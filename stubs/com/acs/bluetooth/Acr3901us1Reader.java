// Stand-in for the Bluetooth NFC reader SDK's ACR3901U-S1 reader (a device that can't be had
// here): a BluetoothReader that bonds before it notifies, with a battery status the run sets
// (0 no battery, 254 full, 255 USB plugged, else low).
package com.acs.bluetooth;

import android.bluetooth.BluetoothGatt;

public class Acr3901us1Reader extends BluetoothReader {

    private int batteryStatus = 254;
    private OnBatteryStatusChangeListener batteryStatusChangeListener;
    private OnBatteryStatusAvailableListener batteryStatusAvailableListener;

    public Acr3901us1Reader(BluetoothGatt gatt) {
        super(gatt);
    }

    /**
     * Bonding completes at once, and notifications are enabled as after a bond.
     */
    public boolean startBonding() {
        return enableNotification(true);
    }

    public void setBatteryStatus(final int batteryStatus) {
        this.batteryStatus = batteryStatus;
        post(new Runnable() {
            @Override
            public void run() {
                if (batteryStatusChangeListener != null) {
                    batteryStatusChangeListener.onBatteryStatusChange(Acr3901us1Reader.this, batteryStatus);
                }
            }
        });
    }

    public boolean getBatteryStatus() {
        post(new Runnable() {
            @Override
            public void run() {
                if (batteryStatusAvailableListener != null) {
                    batteryStatusAvailableListener.onBatteryStatusAvailable(Acr3901us1Reader.this, batteryStatus, ERROR_SUCCESS);
                }
            }
        });
        return true;
    }

    public void setOnBatteryStatusChangeListener(OnBatteryStatusChangeListener listener) {
        batteryStatusChangeListener = listener;
    }

    public void setOnBatteryStatusAvailableListener(OnBatteryStatusAvailableListener listener) {
        batteryStatusAvailableListener = listener;
    }

    public interface OnBatteryStatusChangeListener {
        void onBatteryStatusChange(BluetoothReader bluetoothReader, int batteryStatus);
    }

    public interface OnBatteryStatusAvailableListener {
        void onBatteryStatusAvailable(BluetoothReader bluetoothReader, int batteryStatus, int errorCode);
    }
}
