/*
 * Keeps a static handle on the running application and a list of network listeners.
 * NetworkChangeReceiver calls onNetworkChange, which passes the flag to every listener added so
 * far. getInstance returns null until onCreate has run.
 */
package com.jalrilia.nfc_h;

import android.app.Application;

import com.jalrilia.nfc_h.listener.NetworkListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: a reachable instance for the singletons, and the network listeners that
 * NetworkChangeReceiver tells of connectivity changes.
 */
public class NFCApplication extends Application {

    private static NFCApplication instance;
    private final List<NetworkListener> networkListeners = new ArrayList<>();

    public static NFCApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void addNetworkListener(NetworkListener listener) {
        networkListeners.add(listener);
    }

    public void removeNetworkListeners() {
        networkListeners.clear();
    }

    public void onNetworkChange(boolean isConnected) {
        // Iterates over a copy so that a listener may add listeners, or clear them all, from
        // inside its own callback without a ConcurrentModificationException.
        for (NetworkListener listener : new ArrayList<>(networkListeners)) {
            listener.onNetworkChange(isConnected);
        }
    }
}
