// Stand-in for the Bluetooth NFC reader SDK's GATT callback (a device that can't be had here): it
// hands each connection state change to the app's listener.
package com.acs.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

public class BluetoothReaderGattCallback extends BluetoothGattCallback {

    private OnConnectionStateChangeListener connectionStateChangeListener;

    public void setOnConnectionStateChangeListener(OnConnectionStateChangeListener listener) {
        connectionStateChangeListener = listener;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (connectionStateChangeListener != null) {
            connectionStateChangeListener.onConnectionStateChange(gatt, status, newState);
        }
    }

    public interface OnConnectionStateChangeListener {
        void onConnectionStateChange(BluetoothGatt gatt, int state, int newState);
    }
}
