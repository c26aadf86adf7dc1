/*
 * Turns each connectivity broadcast into a single connected flag and passes it to NFCApplication;
 * any other action is ignored.
 */
package com.jalrilia.nfc_h.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalrilia.nfc_h.NFCApplication;

/**
 * Hands every connectivity change to the application's network listeners.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        // A missing manager or no active network counts as disconnected, while a network that is
        // still connecting counts as connected.
        NFCApplication.getInstance().onNetworkChange(activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }
}
