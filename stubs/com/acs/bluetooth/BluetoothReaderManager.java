// Stand-in for the Bluetooth NFC reader SDK's reader manager (a device that can't be had here): it
// tells the reader by the connected device's name and reports it on the main thread. The reader
// last detected stays reachable, as the device a run configures and holds cards to.
package com.acs.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;

public class BluetoothReaderManager {

    private static BluetoothReader detectedReader;
    private OnReaderDetectionListener readerDetectionListener;

    public static BluetoothReader getDetectedReader() {
        return detectedReader;
    }

    public void setOnReaderDetectionListener(OnReaderDetectionListener listener) {
        readerDetectionListener = listener;
    }

    public boolean detectReader(BluetoothGatt gatt, BluetoothReaderGattCallback callback) {
        String name = gatt.getDevice().getName();
        if (name != null && name.startsWith("ACR1255U-J1")) {
            detectedReader = new Acr1255uj1Reader(gatt);
        } else if (name != null && name.startsWith("ACR3901U-S1")) {
            detectedReader = new Acr3901us1Reader(gatt);
        } else {
            detectedReader = new BluetoothReader(gatt);
        }
        final BluetoothReader reader = detectedReader;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (readerDetectionListener != null) {
                    readerDetectionListener.onReaderDetection(reader);
                }
            }
        });
        return true;
    }

    public interface OnReaderDetectionListener {
        void onReaderDetection(BluetoothReader reader);
    }
}
