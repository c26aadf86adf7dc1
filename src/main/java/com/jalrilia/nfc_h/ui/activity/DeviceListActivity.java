/*
 * Shows each bonded Bluetooth device as a row of name and address. Tapping a row stores that
 * address as the printer in the session and ends the screen with RESULT_OK. The POS service is
 * bound through BaseActivity but ignored.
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

import com.jalrilia.nfc_h.R;
import com.jalrilia.nfc_h.util.UserSessionManager;
import com.obtatec.cloudpos.aidl.AidlDeviceService;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired devices; the printer tapped is remembered and its address returned under
 * "DeviceAddress".
 */
public class DeviceListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);

        // The set is copied into a list once, and rows are added in the same order, so a row's
        // position indexes this list.
        final List<BluetoothDevice> devices = new ArrayList<>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
        ArrayAdapter<String> deviceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (BluetoothDevice device : devices) {
            deviceAdapter.add(device.getName() + "\n" + device.getAddress());
        }
        ListView listDevices = findViewById(R.id.list_devices);
        listDevices.setAdapter(deviceAdapter);
        listDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String address = devices.get(position).getAddress();
                // Saved before finishing, so the choice is kept even if the caller never reads the
                // extra.
                UserSessionManager.getInstance().printerDevice(address);
                setResult(RESULT_OK, new Intent().putExtra("DeviceAddress", address));
                finish();
            }
        });
    }

    @Override
    public void onDeviceConnected(AidlDeviceService serviceManager) {
    }
}
