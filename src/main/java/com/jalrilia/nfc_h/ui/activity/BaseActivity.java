/*
 * Each subclass screen gets its own binding. It is made in onCreate with auto-create, released in
 * onDestroy only if the bind was accepted, and delivered through onDeviceConnected after the
 * system connects.
 */
package com.jalrilia.nfc_h.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;

import com.obtatec.cloudpos.aidl.AidlDeviceService;

/**
 * Base of the app's screens: binds the POS device service while the screen lives and hands it to
 * onDeviceConnected once bound.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The intent by which the POS device service is bound.
     */
    public static final String DEVICE_SERVICE_ACTION = "com.obtatec.cloudpos.aidl.DEVICE_SERVICE";
    public static final String DEVICE_SERVICE_PACKAGE = "com.obtatec.cloudpos";

    /**
     * False when bindService found no matching service. Calling unbindService on a connection that
     * was never bound throws, hence the check in onDestroy.
     */
    private boolean bound;

    private final ServiceConnection deviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            onDeviceConnected(AidlDeviceService.Stub.asInterface(service));
        }

        // Nothing is cleared here, so a subclass keeps its last service reference after a
        // disconnect.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The explicit package makes the intent resolve to one app, which bindService requires for
        // service intents from Android 5 on.
        Intent intent = new Intent(DEVICE_SERVICE_ACTION).setPackage(DEVICE_SERVICE_PACKAGE);
        bound = bindService(intent, deviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        if (bound) {
            unbindService(deviceConnection);
            bound = false;
        }
        super.onDestroy();
    }

    public abstract void onDeviceConnected(AidlDeviceService serviceManager);

    public String getStringByid(int id) {
        return getString(id);
    }
}
