// Stand-in for the Bluetooth NFC reader SDK's BluetoothReader (a device that can't be had here). It
// behaves as a reader: each call answers through the listener the app set, later on the main
// thread, from the reader's own state (master key, the presented card, device info), which the run
// sets as a reader comes configured and as a card is held to it.
package com.acs.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays a Bluetooth NFC reader without any radio traffic: each call queues its answer on the main
 * looper and builds it from fields the run sets (master key, presented card, device info), where
 * the real SDK exchanges data with the reader device.
 */
public class BluetoothReader {

    public static final int ERROR_SUCCESS = 0;
    public static final int ERROR_CARD_OPERATION = 5;
    public static final int ERROR_AUTHENTICATION_FAILED = 8;

    public static final int CARD_STATUS_ABSENT = 1;
    public static final int CARD_STATUS_PRESENT = 2;
    public static final int CARD_STATUS_POWERED = 3;
    public static final int CARD_STATUS_POWER_SAVING_MODE = 4;

    public static final int DEVICE_INFO_SYSTEM_ID = 0;
    public static final int DEVICE_INFO_MODEL_NUMBER_STRING = 1;
    public static final int DEVICE_INFO_SERIAL_NUMBER_STRING = 2;
    public static final int DEVICE_INFO_FIRMWARE_REVISION_STRING = 3;
    public static final int DEVICE_INFO_HARDWARE_REVISION_STRING = 4;
    public static final int DEVICE_INFO_MANUFACTURER_NAME_STRING = 5;

    private static final byte[] GET_UID_COMMAND = {(byte) 0xFF, (byte) 0xCA, 0x00, 0x00, 0x00};
    private static final byte[] STATUS_SUCCESS = {(byte) 0x90, 0x00};
    private static final byte[] STATUS_INS_NOT_SUPPORTED = {0x6D, 0x00};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Object> deviceInfo = new HashMap<>();
    private final List<byte[]> escapeCommands = new ArrayList<>();
    private byte[] masterKey;
    private byte[] cardUid;
    private byte[] cardAtr;
    private int cardStatus = CARD_STATUS_ABSENT;

    private OnCardStatusChangeListener cardStatusChangeListener;
    private OnAuthenticationCompleteListener authenticationCompleteListener;
    private OnAtrAvailableListener atrAvailableListener;
    private OnCardPowerOffCompleteListener cardPowerOffCompleteListener;
    private OnResponseApduAvailableListener responseApduAvailableListener;
    private OnEscapeResponseAvailableListener escapeResponseAvailableListener;
    private OnDeviceInfoAvailableListener deviceInfoAvailableListener;
    private OnCardStatusAvailableListener cardStatusAvailableListener;
    private OnEnableNotificationCompleteListener enableNotificationCompleteListener;

    public BluetoothReader(BluetoothGatt gatt) {
        deviceInfo.put(DEVICE_INFO_MODEL_NUMBER_STRING, gatt.getDevice().getName());
        String[] address = gatt.getDevice().getAddress().split(":");
        byte[] systemId = new byte[address.length];
        for (int i = 0; i < address.length; i++) {
            systemId[i] = (byte) Integer.parseInt(address[i], 16);
        }
        deviceInfo.put(DEVICE_INFO_SYSTEM_ID, systemId);
    }

    // The reader's configuration and the card held to it, as the run sets them.

    public void setMasterKey(byte[] masterKey) {
        this.masterKey = masterKey;
    }

    public void setDeviceInfo(int infoId, Object value) {
        deviceInfo.put(infoId, value);
    }

    public void presentCard(byte[] uid, byte[] atr) {
        cardUid = uid;
        cardAtr = atr;
        changeCardStatus(CARD_STATUS_PRESENT);
    }

    public void removeCard() {
        cardUid = null;
        cardAtr = null;
        changeCardStatus(CARD_STATUS_ABSENT);
    }

    public List<byte[]> getEscapeCommands() {
        return new ArrayList<>(escapeCommands);
    }

    // The SDK's calls.

    public boolean enableNotification(boolean enable) {
        post(new Runnable() {
            @Override
            public void run() {
                if (enableNotificationCompleteListener != null) {
                    // Reports GATT_SUCCESS without writing anything to the device, whereas the
                    // real SDK enables notifications on the reader over GATT.
                    enableNotificationCompleteListener.onEnableNotificationComplete(BluetoothReader.this, BluetoothGatt.GATT_SUCCESS);
                }
            }
        });
        return true;
    }

    public boolean authenticate(final byte[] key) {
        post(new Runnable() {
            @Override
            public void run() {
                if (authenticationCompleteListener != null) {
                    // Succeeds only if the run has set a master key equal to the given one; the
                    // real SDK instead runs an authentication exchange with the reader over
                    // Bluetooth.
                    authenticationCompleteListener.onAuthenticationComplete(BluetoothReader.this,
                            masterKey != null && Arrays.equals(masterKey, key) ? ERROR_SUCCESS : ERROR_AUTHENTICATION_FAILED);
                }
            }
        });
        return true;
    }

    public boolean powerOnCard() {
        if (cardUid != null) {
            cardStatus = CARD_STATUS_POWERED;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (atrAvailableListener != null) {
                    atrAvailableListener.onAtrAvailable(BluetoothReader.this, cardAtr, cardAtr != null ? ERROR_SUCCESS : ERROR_CARD_OPERATION);
                }
            }
        });
        return true;
    }

    public boolean powerOffCard() {
        final int result = cardUid != null ? ERROR_SUCCESS : ERROR_CARD_OPERATION;
        if (cardUid != null) {
            cardStatus = CARD_STATUS_PRESENT;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (cardPowerOffCompleteListener != null) {
                    cardPowerOffCompleteListener.onCardPowerOffComplete(BluetoothReader.this, result);
                }
            }
        });
        return true;
    }

    /**
     * The card answers the get-UID command with its UID and 90 00, any other command with 6D 00.
     */
    public boolean transmitApdu(byte[] apdu) {
        final byte[] response;
        // With no card presented, the answer is null with ERROR_CARD_OPERATION; a presented card
        // never receives the command here, unlike a real reader, which forwards it to the card.
        if (cardUid == null) {
            response = null;
        } else if (Arrays.equals(apdu, GET_UID_COMMAND)) {
            response = Arrays.copyOf(cardUid, cardUid.length + STATUS_SUCCESS.length);
            System.arraycopy(STATUS_SUCCESS, 0, response, cardUid.length, STATUS_SUCCESS.length);
        } else {
            response = STATUS_INS_NOT_SUPPORTED;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (responseApduAvailableListener != null) {
                    responseApduAvailableListener.onResponseApduAvailable(BluetoothReader.this, response,
                            response != null ? ERROR_SUCCESS : ERROR_CARD_OPERATION);
                }
            }
        });
        return true;
    }

    /**
     * The reader acknowledges an escape command by echoing its data.
     */
    public boolean transmitEscapeCommand(final byte[] command) {
        escapeCommands.add(command);
        post(new Runnable() {
            @Override
            public void run() {
                if (escapeResponseAvailableListener != null) {
                    escapeResponseAvailableListener.onEscapeResponseAvailable(BluetoothReader.this, command, ERROR_SUCCESS);
                }
            }
        });
        return true;
    }

    public boolean getCardStatus() {
        post(new Runnable() {
            @Override
            public void run() {
                if (cardStatusAvailableListener != null) {
                    cardStatusAvailableListener.onCardStatusAvailable(BluetoothReader.this, cardStatus, ERROR_SUCCESS);
                }
            }
        });
        return true;
    }

    public boolean getDeviceInfo(final int infoId) {
        post(new Runnable() {
            @Override
            public void run() {
                if (deviceInfoAvailableListener != null) {
                    // Ids that were never set give null, still with GATT_SUCCESS, since nothing is
                    // read from the reader.
                    deviceInfoAvailableListener.onDeviceInfoAvailable(BluetoothReader.this, infoId, deviceInfo.get(infoId), BluetoothGatt.GATT_SUCCESS);
                }
            }
        });
        return true;
    }

    protected void post(Runnable runnable) {
        handler.post(runnable);
    }

    private void changeCardStatus(final int status) {
        cardStatus = status;
        post(new Runnable() {
            @Override
            public void run() {
                if (cardStatusChangeListener != null) {
                    cardStatusChangeListener.onCardStatusChange(BluetoothReader.this, status);
                }
            }
        });
    }

    public void setOnCardStatusChangeListener(OnCardStatusChangeListener listener) {
        cardStatusChangeListener = listener;
    }

    public void setOnAuthenticationCompleteListener(OnAuthenticationCompleteListener listener) {
        authenticationCompleteListener = listener;
    }

    public void setOnAtrAvailableListener(OnAtrAvailableListener listener) {
        atrAvailableListener = listener;
    }

    public void setOnCardPowerOffCompleteListener(OnCardPowerOffCompleteListener listener) {
        cardPowerOffCompleteListener = listener;
    }

    public void setOnResponseApduAvailableListener(OnResponseApduAvailableListener listener) {
        responseApduAvailableListener = listener;
    }

    public void setOnEscapeResponseAvailableListener(OnEscapeResponseAvailableListener listener) {
        escapeResponseAvailableListener = listener;
    }

    public void setOnDeviceInfoAvailableListener(OnDeviceInfoAvailableListener listener) {
        deviceInfoAvailableListener = listener;
    }

    public void setOnCardStatusAvailableListener(OnCardStatusAvailableListener listener) {
        cardStatusAvailableListener = listener;
    }

    public void setOnEnableNotificationCompleteListener(OnEnableNotificationCompleteListener listener) {
        enableNotificationCompleteListener = listener;
    }

    public interface OnCardStatusChangeListener {
        void onCardStatusChange(BluetoothReader bluetoothReader, int status);
    }

    public interface OnAuthenticationCompleteListener {
        void onAuthenticationComplete(BluetoothReader bluetoothReader, int errorCode);
    }

    public interface OnAtrAvailableListener {
        void onAtrAvailable(BluetoothReader bluetoothReader, byte[] atr, int errorCode);
    }

    public interface OnCardPowerOffCompleteListener {
        void onCardPowerOffComplete(BluetoothReader bluetoothReader, int result);
    }

    public interface OnResponseApduAvailableListener {
        void onResponseApduAvailable(BluetoothReader bluetoothReader, byte[] apdu, int errorCode);
    }

    public interface OnEscapeResponseAvailableListener {
        void onEscapeResponseAvailable(BluetoothReader bluetoothReader, byte[] response, int errorCode);
    }

    public interface OnDeviceInfoAvailableListener {
        void onDeviceInfoAvailable(BluetoothReader bluetoothReader, int infoId, Object o, int status);
    }

    public interface OnCardStatusAvailableListener {
        void onCardStatusAvailable(BluetoothReader bluetoothReader, int cardStatus, int errorCode);
    }

    public interface OnEnableNotificationCompleteListener {
        void onEnableNotificationComplete(BluetoothReader bluetoothReader, int result);
    }
}
