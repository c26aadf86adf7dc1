/*
 * Runs a Bluetooth LE scan for as long as the screen is open and lists each device once. The scan
 * callback and the click handler share the devices list and deviceAdapter, kept in the same order.
 * A tap stores the device's name and address as the reader in the session, stops the scan and
 * replaces this screen with MainActivity.
 */
package com.jalrilia.nfc_h.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.jalrilia.nfc_h.R;
import com.jalrilia.nfc_h.util.UserSessionManager;
import com.obtatec.cloudpos.aidl.AidlDeviceService;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for Bluetooth LE readers; the reader tapped is remembered and the exit gate opens with it.
 */
public class DeviceScanActivity extends BaseActivity {

    /**
     * Touched only on the main thread, so it needs no locking, and its positions match the
     * deviceAdapter rows.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private ArrayAdapter<String> deviceAdapter;
    private BluetoothAdapter bluetoothAdapter;

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // LE scan results arrive off the main thread, but the list and the adapter must be
            // changed on it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A scan reports the same device many times over. BluetoothDevice equality is
                    // by address, so each device is listed once.
                    if (!devices.contains(device)) {
                        devices.add(device);
                        deviceAdapter.add(device.getName() + "\n" + device.getAddress());
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);

        deviceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listDevices = findViewById(R.id.list_devices);
        listDevices.setAdapter(deviceAdapter);
        listDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BluetoothDevice device = devices.get(position);
                UserSessionManager.getInstance().nfcDevice(device.getName(), device.getAddress());
                // Stopped before the next screen starts, so the scan does not keep running behind
                // it.
                bluetoothAdapter.stopLeScan(scanCallback);
                startActivity(new Intent(DeviceScanActivity.this, MainActivity.class));
                finish();
            }
        });

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            Toast.makeText(this, "Bluetooth is not enabled", Toast.LENGTH_SHORT).show();
            // Cleared so that onDestroy skips stopLeScan for a scan that never started; the list
            // then stays empty.
            bluetoothAdapter = null;
            return;
        }
        bluetoothAdapter.startLeScan(scanCallback);
    }

    @Override
    protected void onDestroy() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(scanCallback);
        }
        super.onDestroy();
    }

    @Override
    public void onDeviceConnected(AidlDeviceService serviceManager) {
    }
}
