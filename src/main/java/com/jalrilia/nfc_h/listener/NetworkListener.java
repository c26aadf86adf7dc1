package com.jalrilia.nfc_h.listener;

/**
 * Listener for network connectivity changes
 */
public interface NetworkListener {
    /**
     * Called with true when connectivity becomes available, false when it is lost.
     */
    void onNetworkChange(boolean isConnected);
}
