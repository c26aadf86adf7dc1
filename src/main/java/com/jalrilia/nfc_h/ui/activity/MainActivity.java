package com.jalrilia.nfc_h.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.acs.bluetooth.Acr1255uj1Reader;
import com.acs.bluetooth.Acr3901us1Reader;
import com.acs.bluetooth.BluetoothReader;
import com.acs.bluetooth.BluetoothReaderGattCallback;
import com.acs.bluetooth.BluetoothReaderManager;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrilia.nfc_h.NFCApplication;
import com.jalrilia.nfc_h.R;
import com.jalrilia.nfc_h.api.APIHelper;
import com.jalrilia.nfc_h.api.request.helper.impl.TrackRequestHelperImpl;
import com.jalrilia.nfc_h.api.response.Ancestor;
import com.jalrilia.nfc_h.api.response.OperatorLoginResponse;
import com.jalrilia.nfc_h.api.response.VehicleAvailabilityResponse;
import com.jalrilia.nfc_h.api.response.VehicleOutResponse;
import com.jalrilia.nfc_h.api.response.VehicleTypesResponse;
import com.jalrilia.nfc_h.listener.NetworkListener;
import com.jalrilia.nfc_h.modal.Operator;
import com.jalrilia.nfc_h.modal.VehicleAvailability;
import com.jalrilia.nfc_h.modal.VehicleOut;
import com.jalrilia.nfc_h.modal.VehicleType;
import com.jalrilia.nfc_h.modal.VehicleTypeList;
import com.jalrilia.nfc_h.receiver.NetworkChangeReceiver;
import com.jalrilia.nfc_h.ui.adapter.VehicleCountAdapter;
import com.jalrilia.nfc_h.ui.adapter.VehicleTypeAdapter;
import com.jalrilia.nfc_h.ui.fragment.TxPowerDialogFragment;
import com.jalrilia.nfc_h.util.Constants;
import com.jalrilia.nfc_h.util.JsonService;
import com.jalrilia.nfc_h.util.UnicodeFormatter;
import com.jalrilia.nfc_h.util.UserSessionManager;
import com.jalrilia.nfc_h.util.Utils;
import com.github.florent37.viewanimator.ViewAnimator;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;

/**
 * Besides being the screen, the activity receives three callbacks: a Tx power choice from
 * TxPowerDialogFragment (onDialogItemClick), a vehicle tile tap from VehicleTypeAdapter
 * (onComponentClick), and connectivity changes (onNetworkChange), which NFCApplication delivers
 * between onResume and onPause.
 */
public class MainActivity extends AppCompatActivity implements TxPowerDialogFragment.TxPowerDialogListener, VehicleTypeAdapter.OnComponentClickListener, NetworkListener {

    public static final String TAG = "PMA_READER";
    /**
     * Request codes that keep apart the two onActivityResult flows: the printer picked in
     * DeviceListActivity, and the system prompt to turn Bluetooth on.
     */
    private static final int REQUEST_CONNECT_DEVICE = 101;
    private static final int REQUEST_ENABLE_BT = 201;

    /**
     * Escape command bytes sent to the reader: doPoll sends AUTO_POLLING_START and stopPoll sends
     * AUTO_POLLING_STOP, both through transmitEscapeCommand, so their replies come back to the
     * escape-response listener.
     */
    private static final byte[] AUTO_POLLING_START = {};

    private static final byte[] AUTO_POLLING_STOP = {};

    /**
     * Timer periods in milliseconds. DELAY_LONG is 40 000 ms, the wait before the next poll once a
     * poll or a card read has gone through; DELAY_SMALL is 10 000 ms, used for the poll re-check
     * and the signal-strength period, halved to 5 000 ms for reconnect attempts and divided by ten
     * to 1 000 ms for the first signal reading.
     */
    private static final long DELAY_LONG = 1000 * 40;
    private static final long DELAY_SMALL = 1000 * 10;

    private static final String ATR_STRING = "";
    /**
     * Bundle keys that pair each saved diagnostic label or command field in onSaveInstanceState
     * with its restore in onRestoreInstanceState.
     */
    private static final String APDU_COMMAND = "apduCommand";
    private static final String RESPONSE_APDU = "responseApdu";
    private static final String ESCAPE_COMMAND = "escapeCommand";
    private static final String ESCAPE_RESPONSE = "escapeResponse";
    private static final String BATTERY_LEVEL_STRING = "batteryLv";
    private static final String BATTERY_LEVEL_2_STRING = "batteryLv2";
    private static final String BATTERY_STATUS_STRING = "batteryStatus";
    private static final String BATTERY_STATUS_2_STRING = "batteryStatus2";
    private static final String SLOT_STATUS_STRING = "cardStatus";
    private static final String SLOT_STATUS_2_STRING = "cardStatus2";
    private static final String AUTHENTICATION_KEY = "authenticatinKey";
    private static final String DEVICE_INFO_SYSTEM_ID = "systemId";
    private static final String DEVICE_INFO_MODEL_NUM_STRING = "modelNum";
    private static final String DEVICE_INFO_SERIAL_NUM_STRING = "serialNum";
    private static final String DEVICE_INFO_FW_REV_STRING = "";
    private static final String DEVICE_INFO_HW_REV_STRING = "";
    private static final String DEVICE_INFO_MANUFACTURER_NAME_STRING = "manufacturerName";

    /**
     * Per-model defaults that updateUi writes into the master key, APDU and escape fields, only
     * into a field that is still empty. For the 1255 model the master key string is first turned
     * into hex from its UTF-8 bytes; the other values are used as typed hex text.
     */
    private static final String DEFAULT_3901_MASTER_KEY = "";
    private static final String DEFAULT_1255_MASTER_KEY = "";
    private static final String DEFAULT_3901_APDU_COMMAND = "";
    private static final String DEFAULT_1255_APDU_COMMAND = "";
    private static final String DEFAULT_3901_ESCAPE_COMMAND = "02";
    private static final String DEFAULT_1255_ESCAPE_COMMAND = "";
    private static final String DEFAULT_1255_ESCAPE_COMMAND_RES = "";

    /**
     * connected is true from a successful GATT connect until a disconnect or failed callback;
     * runnableConnect only reconnects and runnablePoll only polls on its value. pollSuccess holds
     * whether the last escape reply was accepted. active is true from onCreate or onResume until
     * onPause and gates connectReader. regService records that the network receiver is registered
     * so onDestroy unregisters it once.
     */
    public boolean connected;
    private boolean pollSuccess;
    private boolean active;
    private boolean regService;
    /**
     * Last connection state given to updateConnectionState or set by the failed-GATT branch;
     * onCreateOptionsMenu reads it to pick the connect, connecting or disconnect menu items.
     */
    private int mConnectState = BluetoothProfile.STATE_DISCONNECTED;

    /**
     * Every view field from here on is assigned in findUiViews, so nothing may touch them before
     * onCreate has called it.
     */
    private TextView txtDate;

    private Button mAuthentication;

    private Button mStartPolling;

    private Button mStopPolling;

    private Button mPowerOn;

    private Button mPowerOff;

    private Button mTransmitApdu;

    private Button mTransmitEscape;

    private Button mClear;

    private Button mGetBatteryLevel;

    private Button btnConnectForce;

    private Button mGetBatteryStatus;

    private Button mGetDeviceInfo;

    private Button mGetCardStatus;

    private Button mSetTxPower;

    private TextView mTextSignalStr;

    private TextView mTxtConnectionState;
    private TextView txtConnection;
    private TextView txtCard;
    private TextView txtLocation;

    private TextView mTxtCardStatus;

    private TextView mTxtATR;

    private TextView mTxtSlotStatus;

    private TextView mTxtAuthentication;

    private TextView mTxtResponseApdu;

    private TextView mTxtEscapeResponse;

    private TextView mTxtBatteryLevel;

    private TextView mTxtBatteryStatus;

    private TextView mTxtBatteryLevel2;

    private TextView mTxtBatteryStatus2;

    private TextView mTxtDeviceID;
    private TextView mTxtSystemId;

    private TextView mTxtModelNo;
    private TextView mTxtSerialNo;
    private TextView mTxtFirmwareRev;
    private TextView mTxtHardwareRev;

    private TextView mTxtManufacturerName;

    /**
     * Animated counter holding the sum of the counts in the latest availability list; changeCount
     * sets it.
     */
    private TickerView txtTotalCount;
    private TextView txtRef;
    private TextView txtVehicleType;
    private TextView txtUser;
    private EditText txtPointName;
    private TextView txtInTime;
    private TextView txtOutTime;
    private TextView txtDuration;
    private TextView txtInDate;
    private TextView txtOutDate;
    private TextView txtLocationPoint;
    private TextView txtOperatorName;
    private TextView txtPrice;

    private EditText mEditMasterKey;

    private EditText mEditApdu;

    private EditText mEditEscape;

    private View viewImg;

    private View btnDashboard;
    private View btnSettings;

    private View layoutDashboardSelect;
    private View layoutSettingsSelect;
    private View layoutDashBoard;
    private View layoutSettings;

    private View viewProgress;
    private View layoutNFCDevice;
    private View layoutNoNetwork;

    private View btnInfo;
    private View btnPower;
    private View btnClear;
    private View btnPrint;
    private View btnConnectPrint;
    /**
     * Connectivity receiver registered in onCreate for CONNECTIVITY_ACTION and removed in
     * onDestroy through unregisterNetworkChanges.
     */
    private NetworkChangeReceiver mNetworkReceiver;
    private RecyclerView recyclerViewVehicleTypes;
    private RecyclerView recyclerViewVehicleCount;

    /**
     * One handler per repeating job so each can be cancelled with removeCallbacks without touching
     * the others. They are created while the activity is constructed on the main thread, so
     * everything posted to them runs on the UI thread, even when posted from a worker thread.
     */
    private final Handler handlerConnect = new Handler();
    private final Handler handlerPoll = new Handler();

    private final Handler handlerStr = new Handler();
    private final Handler handlerReceiptClear = new Handler();

    /**
     * Text of the last accepted APDU reply, i.e. the card now on screen. A repeat of the same
     * reply is ignored until clearUI empties it, which is how a card left on the reader is not
     * read twice.
     */
    private String lastCard;

    /**
     * vehicleList starts from the session cache and is replaced by loadData. vehicleOut holds the
     * last successful vehicle-out result; printReceipt sets it back to null after printing, and
     * while it is null the print button does nothing.
     */
    private VehicleTypeList vehicleList;
    private VehicleOut vehicleOut;

    /**
     * warnDialog and errorDialog hold the latest auto-dismissing popups and are dismissed early
     * when a new card is read. loginDialog is the PIN dialog; several places show the NFC status
     * overlay only while it exists and is not showing, so the overlay never covers the login.
     */
    private MaterialDialog warnDialog;
    private MaterialDialog errorDialog;
    private MaterialDialog loginDialog;

    /**
     * Bonding progress shown by mReceiverNFC; it is dismissed when bonding leaves the BONDING
     * state or on resume.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Sound players built in the constructor from the application context: player is started on a
     * successful vehicle-out, playerCritical on any rejection or error. Both are released in
     * onDestroy.
     */
    private final MediaPlayer player;
    private final MediaPlayer playerCritical;

    /**
     * Printer link. mBluetoothAdapter is assigned by showDeviceList or onCreate before any
     * connectToPrinter call, which depends on it. The socket is written by the connect thread and
     * used by printReceipt, the printer receiver and onDestroy.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothSocket mBluetoothSocket;
    private BluetoothDevice mBluetoothDevice;

    /**
     * Service UUID taken from the printer's reported UUIDs and used to open the RFCOMM socket.
     */
    private UUID applicationUUID;

    /**
     * Reader name and address read from UserSessionManager in onCreate; every GATT connect and
     * every bond check looks up the device by mDeviceAddress.
     */
    private String mDeviceName;
    private String mDeviceAddress;
    /**
     * Refreshes the network indicator and reposts itself every 10 s. onCreate starts it after 1 s,
     * onResume restarts it after a pause, and onPause removes it.
     */
    private final Runnable runnableStrength = new Runnable() {
        @Override
        public void run() {
            displaySignalStrength();
            handlerStr.postDelayed(runnableStrength, DELAY_SMALL);
        }
    };
    private final Handler handlerHideCartType = new Handler();
    /**
     * Current GATT client for the reader. connectReader closes and replaces it, the disconnected
     * callback closes it and sets it to null, and disconnectReader uses its presence to choose
     * between an immediate DISCONNECTED state and a requested disconnect.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * Handles bond-state broadcasts; it is registered in onResume and unregistered in onPause.
     * Only a reader detected as Acr3901us1Reader reacts, as that is the model activateReader
     * bonds. When the bond reaches BONDED, notifications are enabled, which leads on to
     * authentication through the notification listener; while BONDING a progress dialog is shown,
     * and any other state removes it.
     */
    @SuppressWarnings("deprecation")
    private final BroadcastReceiver mReceiverNFC = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!(mBluetoothReader instanceof Acr3901us1Reader)) {
                return;
            }
            if (!BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                return;
            }
            Log.i(TAG, "ACTION_BOND_STATE_CHANGED");
            if (mBluetoothReaderManager == null) {
                Log.w(TAG, "Unable to initialize BluetoothReaderManager.");
                return;
            }
            // The adapter is looked up again for each broadcast instead of reusing
            // mBluetoothAdapter, which belongs to the printer flow and may still be unset.
            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.w(TAG, "Unable to initialize BluetoothManager.");
                return;
            }
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {
                Log.w(TAG, "Unable to initialize BluetoothAdapter.");
                return;
            }
            // The state is read from the reader's own device by address, not from the broadcast's
            // device extra, so a bond change of any device causes a re-check of the reader's bond.
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mDeviceAddress);
            if (device == null) {
                return;
            }
            final int bondState = device.getBondState();
            Log.i(TAG, "BroadcastReceiver - getBondState. state = "
                    + getBondingStatusString(bondState));
            if (bondState == BluetoothDevice.BOND_BONDED) {
                if (mBluetoothReader != null) {
                    mBluetoothReader.enableNotification(true);
                }
            }

            if (bondState == BluetoothDevice.BOND_BONDING) {
                mProgressDialog = ProgressDialog.show(context, "", "Bonding...");
            } else {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }

            // Both connection labels show the bond state text, e.g. BOND BONDING while pairing
            // runs.
            runOnUiThread(new Runnable() {
                public void run() {
                    mTxtConnectionState.setText(getBondingStatusString(bondState));
                    txtConnection.setText(getBondingStatusString(bondState));
                }
            });
        }
    };
    /**
     * mBluetoothReaderManager detects the reader model on a new GATT connection and mGattCallback
     * routes GATT events to it. mBluetoothReader is the detected reader, null before detection and
     * after a disconnect, and every command path checks it before use.
     */
    private BluetoothReaderManager mBluetoothReaderManager;
    private BluetoothReaderGattCallback mGattCallback;
    private BluetoothReader mBluetoothReader;

    /**
     * Poll loop. updateUi enables mStartPolling only for an Acr1255uj1Reader, so only that model
     * is polled: with the link up it polls and waits 40 s, otherwise it looks again in 10 s. It
     * reposts itself on both branches, so it only ends where its callbacks are removed without
     * reposting, on authentication failure and in onPause.
     */
    private final Runnable runnablePoll = new Runnable() {
        @Override
        public void run() {
            if (mStartPolling != null && mStartPolling.isEnabled() && connected) {
                Log.d(TAG, "Request Polling....");
                doPoll();
                handlerPoll.postDelayed(runnablePoll, DELAY_LONG);
            } else {
                handlerPoll.postDelayed(runnablePoll, DELAY_SMALL);
            }
        }
    };
    /**
     * Watches ACL events for the printer. onCreate registers it for bond-state, ACL connected,
     * disconnect-requested and disconnected actions, and onDestroy unregisters it. Only a
     * disconnect of the device chosen in connectToPrinter acts: the socket is closed and the print
     * button is swapped back to the connect button, so the next print first reconnects the
     * printer.
     */
    private final BroadcastReceiver mReceiverPrinter = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice bondDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                Log.d(TAG, "ACTION_ACL_CONNECTED");
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Log.d(TAG, "ACTION_DISCOVERY_FINISHED");
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
                Log.d(TAG, "ACTION_ACL_DISCONNECTED1");
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action) && mBluetoothDevice != null && mBluetoothDevice.equals(bondDevice)) {

                Log.d(TAG, "ACTION_ACL_DISCONNECTED");
                if (mBluetoothSocket != null) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this, "Printer Disconnected!", Toast.LENGTH_LONG).show();
                            }
                        });
                        mBluetoothSocket.close();
                        Log.d(TAG, "SocketClosed");
                    } catch (IOException ex) {
                        Log.d(TAG, "CouldNotCloseSocket");
                    }
                }
                btnPrint.setVisibility(View.GONE);
                btnConnectPrint.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Main-thread handler that the printer connect thread signals after connect succeeds; the only
     * message sent is that success, so handleMessage does not look at the message.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler;
    /**
     * Reconnect loop: while the link is down and the activity is active it calls connectReader and
     * retries every 5 s. It stops reposting once connected or paused; updateConnectionState, the
     * failed-GATT branch and onResume post it again.
     */
    private final Runnable runnableConnect = new Runnable() {
        @Override
        public void run() {
            if (!connected && active) {
                connectReader();
                Log.e(TAG, "Reconnecting...");
                handlerConnect.postDelayed(runnableConnect, DELAY_SMALL / 2);
            }
        }
    };
    /**
     * Clears the receipt and the card; printReceipt posts it 6 s after printing, a new card
     * cancels it, and onPause removes it.
     */
    private final Runnable runnableClearReceipt = new Runnable() {
        @Override
        public void run() {
            clearUI(true);
        }
    };

    /**
     * The Handler created with no Looper argument binds to the thread that builds the activity,
     * the main thread, so handleMessage may touch views even though the message comes from the
     * connect thread.
     */
    public MainActivity() {
        this.player = MediaPlayer.create(NFCApplication.getInstance(), R.raw.beep);
        this.playerCritical = MediaPlayer.create(NFCApplication.getInstance(), R.raw.critical);
        this.mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Toast.makeText(MainActivity.this, "Printer Connected", Toast.LENGTH_SHORT).show();
                btnConnectPrint.setVisibility(View.GONE);
                btnPrint.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Returns the lowest byte of value. ByteBuffer writes the int big-endian, so bytes[3] is the
     * least significant byte: 0xA2 gives 00 00 00 A2 and returns (byte) 0xA2, which is -94 as a
     * signed byte, while 0x1A2 also returns 0xA2 because the upper bits are dropped. Each of the
     * four bytes is also printed to standard output through UnicodeFormatter.byteToHex.
     */
    public static byte intToByte(int value) {
        byte[] bytes = ByteBuffer.allocate(4).putInt(value).array();
        for (int i = 0; i < bytes.length; i++) {
            System.out.println("Robin  [" + i + "" + UnicodeFormatter.byteToHex(bytes[i]));
        }
        return bytes[3];
    }

    /**
     * Resets all reader diagnostics, including card state, battery and authentication text, to the
     * no-data text. Disconnects and failed connects call it so values from a reader that is gone
     * do not stay on screen, and the cleared authentication text is what later makes the login
     * dialog's dismiss handler show the NFC overlay again.
     */
    private void clearAllUi() {
        mTxtCardStatus.setText(R.string.noData);
        mTxtBatteryLevel.setText(R.string.noData);
        mTxtBatteryStatus.setText(R.string.noData);
        mTxtAuthentication.setText(R.string.noData);
        clearResponseUi();
    }

    /**
     * Clears only command replies and device info, leaving connection and battery readings; the
     * Clear button and onPause use it.
     */
    private void clearResponseUi() {
        mTxtAuthentication.setText(R.string.noData);
        mTxtATR.setText(R.string.noData);
        mTxtResponseApdu.setText(R.string.noData);
        mTxtEscapeResponse.setText(R.string.noData);
        mTxtBatteryLevel2.setText(R.string.noData);
        mTxtBatteryStatus2.setText(R.string.noData);
        mTxtSlotStatus.setText(R.string.noData);
        mTxtSystemId.setText(R.string.noData);
        mTxtModelNo.setText(R.string.noData);
        mTxtSerialNo.setText(R.string.noData);
        mTxtFirmwareRev.setText(R.string.noData);
        mTxtHardwareRev.setText(R.string.noData);
        mTxtManufacturerName.setText(R.string.noData);
    }

    /**
     * Empties the receipt fields and deselects every vehicle tile. Setting lastCard to empty makes
     * the next APDU reply count as a new card even if it repeats the card just cleared. With
     * clearCard false the card label would keep its text and colour; each caller in this class
     * passes true.
     */
    private void clearUI(boolean clearCard) {
        lastCard = "";
        txtRef.setText("-");
        txtVehicleType.setText("-");
        txtInTime.setText("-");
        txtInTime.setText("-");
        txtOutTime.setText("-");
        txtDuration.setText("-");
        txtInDate.setText("-");
        txtOutDate.setText("-");
        txtOperatorName.setText("-");
        txtPrice.setText("0.00");
        if (clearCard) {
            txtCard.setText("-");
            txtCard.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
        }
        // Selection is kept as a flag on each VehicleType in the adapter's list, so it is cleared
        // there and the whole grid is then redrawn.
        if (recyclerViewVehicleTypes != null && recyclerViewVehicleTypes.getAdapter() != null) {
            VehicleTypeAdapter typeAdapter = (VehicleTypeAdapter) recyclerViewVehicleTypes.getAdapter();
            List<VehicleType> vehicleTypes = typeAdapter.getList();
            for (int i = 0; i < vehicleTypes.size(); i++) {
                VehicleType vehicleType = vehicleTypes.get(i);
                if (vehicleType.isSelected()) {
                    vehicleType.setSelected(false);
                }
            }
            typeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks up every view and sets up both lists. It must run after setContentView and before
     * updateUi, setOnClickListener and setListener, which all use these fields. The vehicle grid
     * has four columns and starts from the session's cached list, which may be null until loadData
     * fetches one; the count list is horizontal and starts without data.
     */
    private void findUiViews() {
        recyclerViewVehicleTypes = findViewById(R.id.recycler_view_vehicle);
        recyclerViewVehicleTypes.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerViewVehicleCount = findViewById(R.id.recycler_view_total);
        recyclerViewVehicleCount.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        vehicleList = UserSessionManager.getInstance().getVehicleList();
        VehicleTypeAdapter typeAdapter = new VehicleTypeAdapter(false, vehicleList != null ? vehicleList.getVehicleTypes() : null, this, this);
        recyclerViewVehicleTypes.setAdapter(typeAdapter);
        recyclerViewVehicleCount.setAdapter(new VehicleCountAdapter(null, this, null));

        mAuthentication = findViewById(R.id.button_Authenticate);
        mStartPolling = findViewById(R.id.button_StartPolling);
        mStopPolling = findViewById(R.id.button_StopPolling);
        mPowerOn = findViewById(R.id.button_PowerOn);
        mPowerOff = findViewById(R.id.button_power_off_card);
        mTransmitApdu = findViewById(R.id.button_TransmitADPU);
        mTransmitEscape = findViewById(R.id.button_TransmitEscapeCommand);
        mClear = findViewById(R.id.button_Clear);
        mGetBatteryLevel = findViewById(R.id.button_GetBatteryLevel);
        btnConnectForce = findViewById(R.id.button_ForceConnect);
        mGetBatteryStatus = findViewById(R.id.button_GetBatteryStatus);
        mGetDeviceInfo = findViewById(R.id.button_GetInfo);
        mGetCardStatus = findViewById(R.id.button_GetCardStatus);
        mSetTxPower = findViewById(R.id.button_SetTxPower);
        txtTotalCount = findViewById(R.id.txt_total_count);
        // The ticker animates digit changes, so it needs a character list of digits before its
        // first setText.
        txtTotalCount.setCharacterLists(TickerUtils.provideNumberList());
        txtTotalCount.setText("0");

        mTxtConnectionState = findViewById(R.id.textView_ReaderState);
        txtConnection = findViewById(R.id.txt_connection);
        txtCard = findViewById(R.id.textView_card);
        txtLocation = findViewById(R.id.txt_location);

        mTxtCardStatus = findViewById(R.id.textView_IccState);
        mTxtAuthentication = findViewById(R.id.textView_Authentication);
        mTxtATR = findViewById(R.id.textView_ATR);
        mTxtSlotStatus = findViewById(R.id.textView_SlotStatus);

        mTxtResponseApdu = findViewById(R.id.textView_Response);
        mTxtEscapeResponse = findViewById(R.id.textView_EscapeResponse);
        mTxtBatteryLevel = findViewById(R.id.textView_BatteryLevel);
        mTextSignalStr = findViewById(R.id.txt_signal_strength);

        mTxtBatteryLevel2 = findViewById(R.id.textView_BatteryLevel2);
        mTxtBatteryStatus = findViewById(R.id.textView_BatteryStatus);
        mTxtBatteryStatus2 = findViewById(R.id.textView_BatteryStatus2);
        mTxtDeviceID = findViewById(R.id.textView_device);
        mTxtSystemId = findViewById(R.id.textView_SystemId);
        mTxtModelNo = findViewById(R.id.textView_ModelNumber);
        mTxtSerialNo = findViewById(R.id.textView_SerialNumber);
        mTxtFirmwareRev = findViewById(R.id.textView_FirmwareRevision);
        mTxtHardwareRev = findViewById(R.id.textView_HardwareRevision);
        mTxtManufacturerName = findViewById(R.id.textView_Manufacturer);

        txtRef = findViewById(R.id.txt_ref);
        txtVehicleType = findViewById(R.id.txt_vehicle_type);
        txtPrice = findViewById(R.id.txt_amount);
        txtUser = findViewById(R.id.txt_user);
        txtPointName = findViewById(R.id.txt_point);
        txtInTime = findViewById(R.id.txt_in_time);
        txtOutTime = findViewById(R.id.txt_out_time);
        txtDuration = findViewById(R.id.txt_duration);
        txtInDate = findViewById(R.id.txt_in_date);
        txtOutDate = findViewById(R.id.txt_out_date);
        txtLocationPoint = findViewById(R.id.txt_location_point);
        txtOperatorName = findViewById(R.id.txt_operator_name);
        txtDate = findViewById(R.id.lbl_date);
        // Set once at creation from the current date, so the label does not change while the
        // activity stays open.
        txtDate.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));


        mEditMasterKey = findViewById(R.id.editText_Master_Key);
        mEditApdu = findViewById(R.id.editText_ADPU);
        mEditEscape = findViewById(R.id.editText_Escape);

        viewImg = findViewById(R.id.img_nfc);
        // The NFC image starts hidden; getCardStatusString and a newly accepted card show or hide
        // it.
        viewImg.setVisibility(View.GONE);

        btnDashboard = findViewById(R.id.btn_dashbaord);
        btnSettings = findViewById(R.id.btn_setting);

        viewProgress = findViewById(R.id.progressBar2);
        layoutNFCDevice = findViewById(R.id.layout_dialog);
        layoutNoNetwork = findViewById(R.id.layout_no_network);

        btnInfo = findViewById(R.id.btn_info);
        btnPower = findViewById(R.id.btn_power);
        btnClear = findViewById(R.id.btn_clear);
        btnPrint = findViewById(R.id.btn_print);
        layoutDashBoard = findViewById(R.id.layout_content);
        layoutSettings = findViewById(R.id.layout_settings);
        layoutDashboardSelect = findViewById(R.id.view_dashboard_select);
        layoutSettingsSelect = findViewById(R.id.view_settings_select);


        btnConnectPrint = findViewById(R.id.btn_connect);

        // Location and point labels come from the session. The editable point field starts with
        // the saved point and the watcher that setListener adds writes later edits back to the
        // session.
        if (vehicleList != null)
            txtLocation.setText(!TextUtils.isEmpty(vehicleList.getLocation()) ? vehicleList.getLocation() : "");
        String point = UserSessionManager.getInstance().getPointName();
        txtLocationPoint.setText(!TextUtils.isEmpty(point) ? point : "");
        txtPointName.setText(TextUtils.isEmpty(point) ? "" : point);
    }

    /**
     * Starts the printer connection. Without a Bluetooth adapter it only shows a toast; with
     * Bluetooth off it asks the system to enable it and onActivityResult takes over; otherwise a
     * saved printer address is connected directly, and with none the user picks a device in
     * DeviceListActivity. The adapter field is assigned here because connectToPrinter needs it.
     */
    private void showDeviceList() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(MainActivity.this, "Something went wrong...!", Toast.LENGTH_SHORT).show();
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBTIntent, REQUEST_ENABLE_BT);
            } else {
                if (TextUtils.isEmpty(UserSessionManager.getInstance().printerDevice())) {
                    // Only logs the bonded devices; the list the user picks from is shown by
                    // DeviceListActivity.
                    listPairedDevices();
                    Intent connectIntent = new Intent(MainActivity.this, DeviceListActivity.class);
                    startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                } else {
                    connectToPrinter(UserSessionManager.getInstance().printerDevice());
                }
            }
        }
    }

    /**
     * Continues the printer flows started by showDeviceList and onCreate. A picked printer arrives
     * under the DeviceAddress extra. A granted enable request repeats showDeviceList's choice
     * between the saved address and the picker; a cancelled pick is dropped silently, while a
     * refused enable request shows Operation Cancelled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    String deviceAddress = extras.getString("DeviceAddress");

                    connectToPrinter(deviceAddress);
                }
                break;

            case REQUEST_ENABLE_BT:

                if (resultCode == Activity.RESULT_OK) {
                    if (TextUtils.isEmpty(UserSessionManager.getInstance().printerDevice())) {
                        listPairedDevices();
                        Intent connectIntent = new Intent(MainActivity.this, DeviceListActivity.class);
                        startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                    } else {
                        connectToPrinter(UserSessionManager.getInstance().printerDevice());
                    }

                } else {
                    Toast.makeText(MainActivity.this, "Operation Cancelled", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Connects to the printer on a new thread because BluetoothSocket.connect blocks until it
     * succeeds or fails. It opens an RFCOMM socket on the first service UUID the device reports,
     * cancels discovery first since a running scan slows connections, and signals mHandler on
     * success. An IOException closes the socket through closeSocket, which tells the user.
     */
    private void connectToPrinter(String address) {
        Log.v(TAG, "Coming incoming address " + address);

        mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);

        Thread connectThread = new Thread(new Runnable() {
            @SuppressLint("NewApi")
            public void run() {
                try {
                    applicationUUID = mBluetoothDevice.getUuids()[0].getUuid();
                    mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);

                    mBluetoothAdapter.cancelDiscovery();

                    mBluetoothSocket.connect();
                    mHandler.sendEmptyMessage(0);
                } catch (IOException eConnectException) {
                    Log.d(TAG, "CouldNotConnectToSocket", eConnectException);
                    closeSocket(mBluetoothSocket);
                }
            }
        });

        connectThread.start();
    }

    /**
     * Called from the connect thread, so the toast is posted to the UI thread; a null socket is
     * skipped, and a failed close is only logged.
     */
    private void closeSocket(BluetoothSocket socket) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.this, "Printer Not Connected! Please try again", Toast.LENGTH_LONG).show();
                }
            });
            if (socket != null) socket.close();
            Log.d(TAG, "SocketClosed");
        } catch (IOException ex) {
            Log.d(TAG, "CouldNotCloseSocket");
        }
    }

    /**
     * Installs every reader callback. It works on the mBluetoothReader field, so the caller must
     * assign that field first, as onReaderDetection does before calling here. Each callback posts
     * its view work to the UI thread. Battery callbacks differ by model: the 3901 reports battery
     * status and the 1255 battery level.
     */
    private void setListener(final BluetoothReader reader) {
        if (mBluetoothReader instanceof Acr3901us1Reader) {
            ((Acr3901us1Reader) mBluetoothReader)
                    .setOnBatteryStatusChangeListener(new Acr3901us1Reader.OnBatteryStatusChangeListener() {

                        @Override
                        public void onBatteryStatusChange(BluetoothReader bluetoothReader, final int batteryStatus) {

                            Log.i(TAG, "mBatteryStatusListener data: " + batteryStatus);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mTxtBatteryStatus.setText(getBatteryStatusString(batteryStatus));
                                }
                            });
                        }
                    });
        } else if (mBluetoothReader instanceof Acr1255uj1Reader) {
            ((Acr1255uj1Reader) mBluetoothReader)
                    .setOnBatteryLevelChangeListener(new Acr1255uj1Reader.OnBatteryLevelChangeListener() {

                        @Override
                        public void onBatteryLevelChange(BluetoothReader bluetoothReader, final int batteryLevel) {

                            Log.i(TAG, "mBatteryLevelListener data: " + batteryLevel);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mTxtBatteryLevel.setText(getBatteryLevelString(batteryLevel));
                                }
                            });
                        }
                    });
        }

        // A card that is present, powered or in power-saving mode clicks the APDU button, which
        // sends the APDU in mEditApdu to read it; the enabled check keeps this from running before
        // updateUi has set up a reader. Other states only update the status text, and
        // getCardStatusString also recolours the card label and shows or hides the NFC image.
        mBluetoothReader.setOnCardStatusChangeListener(new BluetoothReader.OnCardStatusChangeListener() {
            @Override
            public void onCardStatusChange(BluetoothReader bluetoothReader, final int status) {
                Log.i(TAG, "mCardStatusListener sta: " + status);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (status == BluetoothReader.CARD_STATUS_PRESENT) {
                            if (mTransmitApdu != null && mTransmitApdu.isEnabled())
                                mTransmitApdu.performClick();
                        } else if (status == BluetoothReader.CARD_STATUS_POWERED) {
                            if (mTransmitApdu != null && mTransmitApdu.isEnabled())
                                mTransmitApdu.performClick();
                        } else if (status == BluetoothReader.CARD_STATUS_POWER_SAVING_MODE) {
                            if (mTransmitApdu != null && mTransmitApdu.isEnabled())
                                mTransmitApdu.performClick();
                        }
                        mTxtCardStatus.setText(getCardStatusString(status));
                    }
                });
            }
        });

        // Mirrors the editable point name into the location label and saves it in the session on
        // every keystroke.
        txtPointName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                txtLocationPoint.setText(sequence.toString());
                UserSessionManager.getInstance().createPoint(sequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Success disables and greys the authenticate button, so the 3 s auto-clicks after connect
        // and after notification do nothing, then polls at once and reschedules the poll loop for
        // 10 s. Failure stops both loops and disconnects; disconnectReader's state update posts
        // the reconnect loop again, so a rejected key leads to a new connect attempt 5 s later.
        mBluetoothReader
                .setOnAuthenticationCompleteListener(new BluetoothReader.OnAuthenticationCompleteListener() {

                    @Override
                    public void onAuthenticationComplete(
                            BluetoothReader bluetoothReader, final int errorCode) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (errorCode == BluetoothReader.ERROR_SUCCESS) {

                                    mTxtAuthentication.setText("Authentication Success!");
                                    mAuthentication.setEnabled(false);
                                    mAuthentication.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorBtnGray));
                                    Toast.makeText(MainActivity.this, "The device is ready to use!", Toast.LENGTH_SHORT).show();
                                    handlerPoll.removeCallbacks(runnablePoll);
                                    handlerPoll.postDelayed(runnablePoll, DELAY_SMALL);
                                    doPoll();
                                } else {
                                    if (loginDialog != null && !loginDialog.isShowing())
                                        layoutNFCDevice.setVisibility(View.VISIBLE);

                                    mTxtAuthentication.setText("Authentication Failed!");
                                    pollSuccess = false;
                                    handlerPoll.removeCallbacks(runnablePoll);
                                    handlerConnect.removeCallbacks(runnableConnect);
                                    disconnectReader();
                                }
                            }
                        });
                    }
                });

        // A null ATR means power-on gave no answer, so the error text for the code is shown
        // instead of hex.
        mBluetoothReader
                .setOnAtrAvailableListener(new BluetoothReader.OnAtrAvailableListener() {

                    @Override
                    public void onAtrAvailable(BluetoothReader bluetoothReader,
                                               final byte[] atr, final int errorCode) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (atr == null) {
                                    mTxtATR.setText(getErrorString(errorCode));
                                } else {
                                    mTxtATR.setText(Utils.toHexString(atr));
                                }
                            }
                        });
                    }
                });

        // Shows the text getErrorString gives for the power-off result code.
        mBluetoothReader
                .setOnCardPowerOffCompleteListener(new BluetoothReader.OnCardPowerOffCompleteListener() {

                    @Override
                    public void onCardPowerOffComplete(BluetoothReader bluetoothReader,
                                                       final int result) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mTxtATR.setText(getErrorString(result));
                            }
                        });
                    }
                });

        // Turns an APDU reply into the current card. Any reply hides the NFC overlay. Three cases
        // are ignored: a reply of 63 00, a repeat of lastCard (the same card still on the reader),
        // and text starting with Auth, which is how getErrorString's two authentication messages
        // begin. Any other text from getResponseString, which can include other error messages, is
        // taken as a new card.
        mBluetoothReader
                .setOnResponseApduAvailableListener(new BluetoothReader.OnResponseApduAvailableListener() {
                    @Override
                    public void onResponseApduAvailable(BluetoothReader bluetoothReader, final byte[] apdu, final int errorCode) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                layoutNFCDevice.setVisibility(View.GONE);
                                String res = getResponseString(apdu, errorCode);
                                if (res.trim().equalsIgnoreCase("63 00")) {

                                } else if (res.equals(lastCard)) {

                                } else if (res.trim().startsWith("Auth")) {

                                } else {
                                    if (errorDialog != null && errorDialog.isShowing())
                                        errorDialog.dismiss();
                                    if (warnDialog != null && warnDialog.isShowing())
                                        warnDialog.dismiss();
                                    // The new card replaces any receipt on screen: the pending
                                    // auto-clear is cancelled and clearUI runs before lastCard is
                                    // set, because clearUI empties lastCard and running it
                                    // afterwards would defeat the repeat check.
                                    handlerReceiptClear.removeCallbacks(runnableClearReceipt);
                                    clearUI(true);
                                    lastCard = res;
                                    txtCard.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                                    txtCard.setText(res);
                                    mTxtResponseApdu.setText(res);
                                    viewImg.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                });

        // Every escape reply lands here and is judged as a poll result, whether it came from
        // doPoll, stopPoll, the escape button or the Tx power dialog. A trimmed reply equal to the
        // text compared against marks polling as working and waits 40 s; any other reply shows the
        // overlay, retries the poll in 3 s and sends the stop command.
        mBluetoothReader
                .setOnEscapeResponseAvailableListener(new BluetoothReader.OnEscapeResponseAvailableListener() {
                    @Override
                    public void onEscapeResponseAvailable(
                            BluetoothReader bluetoothReader, final byte[] response,
                            final int errorCode) {
                        Log.e(TAG, "Poll response : " + errorCode);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                String res = getResponseString(response, errorCode);
                                if (res.trim().equalsIgnoreCase("")) {
                                    mTxtEscapeResponse.setText(res);
                                    pollSuccess = true;
                                    handlerPoll.removeCallbacks(runnablePoll);
                                    handlerPoll.postDelayed(runnablePoll, DELAY_LONG);
                                    layoutNFCDevice.setVisibility(View.GONE);
                                } else {
                                    if (loginDialog != null && !loginDialog.isShowing())
                                        layoutNFCDevice.setVisibility(View.VISIBLE);
                                    pollSuccess = false;
                                    handlerPoll.removeCallbacks(runnablePoll);
                                    handlerPoll.postDelayed(runnablePoll, 3000);
                                    stopPoll();
                                }
                            }
                        });
                    }
                });

        // Fills one device-info field per callback; the requests sent by the info button answer
        // one at a time. A failed GATT read only shows a toast, and ids not listed leave the
        // screen unchanged. The system id arrives as bytes and is shown as hex; the others arrive
        // as strings.
        mBluetoothReader
                .setOnDeviceInfoAvailableListener(new BluetoothReader.OnDeviceInfoAvailableListener() {

                    @Override
                    public void onDeviceInfoAvailable(BluetoothReader bluetoothReader,
                                                      final int infoId, final Object info, final int status) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (status != BluetoothGatt.GATT_SUCCESS) {
                                    Toast.makeText(MainActivity.this, "Failed to read device info!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                switch (infoId) {
                                    case BluetoothReader.DEVICE_INFO_SYSTEM_ID:
                                        mTxtSystemId.setText(Utils.toHexString((byte[]) info));
                                        break;
                                    case BluetoothReader.DEVICE_INFO_MODEL_NUMBER_STRING:
                                        mTxtModelNo.setText((String) info);
                                        break;
                                    case BluetoothReader.DEVICE_INFO_SERIAL_NUMBER_STRING:
                                        mTxtSerialNo.setText((String) info);
                                        break;
                                    case BluetoothReader.DEVICE_INFO_FIRMWARE_REVISION_STRING:
                                        mTxtFirmwareRev.setText((String) info);
                                        break;
                                    case BluetoothReader.DEVICE_INFO_HARDWARE_REVISION_STRING:
                                        mTxtHardwareRev.setText((String) info);
                                        break;
                                    case BluetoothReader.DEVICE_INFO_MANUFACTURER_NAME_STRING:
                                        mTxtManufacturerName.setText((String) info);
                                        break;
                                }
                            }
                        });
                    }
                });

        // Battery level replies from the 1255 update both level labels; a value outside 0 to 100
        // shows Unknown.
        if (mBluetoothReader instanceof Acr1255uj1Reader) {
            ((Acr1255uj1Reader) mBluetoothReader)
                    .setOnBatteryLevelAvailableListener(new Acr1255uj1Reader.OnBatteryLevelAvailableListener() {

                        @Override
                        public void onBatteryLevelAvailable(BluetoothReader bluetoothReader,
                                                            final int batteryLevel, final int status) {

                            Log.i(TAG, "mBatteryLevelListener data: " + batteryLevel);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mTxtBatteryLevel2.setText(getBatteryLevelString(batteryLevel));
                                    mTxtBatteryLevel.setText(getBatteryLevelString(batteryLevel));
                                }
                            });
                        }
                    });
        }
        // Battery status replies from the 3901 fill the second status label whatever errorCode
        // holds.
        if (mBluetoothReader instanceof Acr3901us1Reader) {
            ((Acr3901us1Reader) mBluetoothReader)
                    .setOnBatteryStatusAvailableListener(new Acr3901us1Reader.OnBatteryStatusAvailableListener() {

                        @Override
                        public void onBatteryStatusAvailable(BluetoothReader bluetoothReader,
                                                             final int batteryStatus, int errorCode) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mTxtBatteryStatus2.setText(getBatteryStatusString(batteryStatus));
                                }
                            });
                        }
                    });
        }
        // Reply to the card-status button. On success a present, powered or power-saving card
        // clicks the APDU button as the change listener does, here without the null and enabled
        // checks; on error only the error text is shown.
        mBluetoothReader
                .setOnCardStatusAvailableListener(new BluetoothReader.OnCardStatusAvailableListener() {
                    @Override
                    public void onCardStatusAvailable(BluetoothReader bluetoothReader,
                                                      final int cardStatus, final int errorCode) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (errorCode != BluetoothReader.ERROR_SUCCESS) {
                                    mTxtSlotStatus.setText(getErrorString(errorCode));
                                } else {
                                    if (cardStatus == BluetoothReader.CARD_STATUS_PRESENT) {
                                        mTransmitApdu.performClick();
                                    } else if (cardStatus == BluetoothReader.CARD_STATUS_POWERED) {
                                        mTransmitApdu.performClick();
                                    } else if (cardStatus == BluetoothReader.CARD_STATUS_POWER_SAVING_MODE) {
                                        mTransmitApdu.performClick();
                                    }
                                    mTxtSlotStatus.setText(getCardStatusString(cardStatus));
                                }
                            }
                        });
                    }
                });

        // Last step before authentication for both models. On success the NFC overlay is shown
        // unless the login dialog is up, and 3 s later the authenticate button is clicked if still
        // enabled, which sends the master key.
        mBluetoothReader.setOnEnableNotificationCompleteListener(new BluetoothReader.OnEnableNotificationCompleteListener() {
            @Override
            public void onEnableNotificationComplete(BluetoothReader bluetoothReader, final int result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != BluetoothGatt.GATT_SUCCESS) {
                            Toast.makeText(MainActivity.this, "The device is unable to set notification!", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.e(TAG, "Device connected !");
                            if (loginDialog != null && !loginDialog.isShowing())
                                layoutNFCDevice.setVisibility(View.VISIBLE);
                            // Built inside a runnable that runOnUiThread runs, so this Handler
                            // binds to the main thread and the delayed click runs there.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mAuthentication != null && mAuthentication.isEnabled())
                                        mAuthentication.performClick();
                                }
                            }, 3000);
                        }
                    }
                });
            }
        });
    }

    private void listPairedDevices() {
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                Log.v(TAG, "PairedDevices: " + device.getName() + "  " + device.getAddress());
            }
        }
    }

    /**
     * Wires every button and must run after findUiViews. The reader command buttons share one
     * pattern: with no reader they show the not-ready text and call disconnectReader, and a
     * command the reader refuses also disconnects, which through updateConnectionState schedules a
     * reconnect.
     */
    private void setOnClickListener() {

        btnDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches panels by alpha only: the dashboard and settings panels cross-fade over
                // 500 ms and the two tab indicators over 750 ms, while their visibility stays the
                // same.
                ViewAnimator
                        .animate(layoutSettings).alpha(0f).duration(500)
                        .andAnimate(layoutDashBoard).alpha(1f).duration(500)
                        .andAnimate(layoutDashboardSelect).alpha(1).duration(750)
                        .andAnimate(layoutSettingsSelect).alpha(0).duration(750)
                        .start();
            }
        });
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewAnimator
                        .animate(layoutSettings).alpha(1f).duration(500)
                        .andAnimate(layoutDashBoard).alpha(0f).duration(500)
                        .andAnimate(layoutDashboardSelect).alpha(0).duration(750)
                        .andAnimate(layoutSettingsSelect).alpha(1).duration(750)
                        .start();
            }
        });


        // Printing needs a vehicle-out result; printReceipt sets vehicleOut to null after a
        // successful write, so each result prints once.
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vehicleOut == null)
                    return;
                printReceipt();
            }
        });
        btnConnectPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeviceList();
            }
        });

        mClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearResponseUi();
            }
        });

        // Returning false leaves the long press unconsumed, so the click listener also runs when
        // the finger lifts; by then clearUI has set the card label to -, so the hint toast does
        // not appear.
        btnClear.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                clearUI(true);
                return false;
            }
        });

        // A short press only hints at the long press, and only while a card is on screen.
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!txtCard.getText().toString().trim().equalsIgnoreCase("-"))
                    Toast.makeText(MainActivity.this, "Long press to clear", Toast.LENGTH_SHORT).show();
            }
        });

        // Logs the operator out and asks for the PIN again, since showLoginDialog removes the
        // saved operator first.
        btnPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginDialog();
            }
        });

        // Reads the master key from mEditMasterKey as hex bytes; empty or unparsable input shows a
        // format error and leaves the connection alone. When authenticate accepts the request the
        // label reads Authenticating... until the authentication listener reports the outcome,
        // while a refusal disconnects.
        mAuthentication.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mBluetoothReader == null) {
                    mTxtAuthentication.setText(R.string.card_reader_not_ready);
                    disconnectReader();
                    return;
                }
                byte[] masterKey = Utils.getEditTextinHexBytes(mEditMasterKey);
                if (masterKey == null || masterKey.length <= 0) {
                    mTxtAuthentication.setText("Character format error!");
                    return;
                }
                mTxtAuthentication.setText(R.string.noData);
                if (!mBluetoothReader.authenticate(masterKey)) {
                    mTxtAuthentication.setText(R.string.card_reader_not_ready);
                    disconnectReader();
                } else {
                    mTxtAuthentication.setText("Authenticating...");
                }
            }
        });

        mStartPolling.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doPoll();
            }
        });

        mStopPolling.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopPoll();
            }
        });

        // The ATR, or the error for a failed power-on, arrives in the ATR listener.
        mPowerOn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mBluetoothReader == null) {
                    mTxtATR.setText(R.string.card_reader_not_ready);
                    disconnectReader();
                    return;
                }
                if (!mBluetoothReader.powerOnCard()) {

                    mTxtATR.setText(R.string.card_reader_not_ready);
                    disconnectReader();
                }
            }
        });

        mPowerOff.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mBluetoothReader == null) {

                    mTxtATR.setText(R.string.card_reader_not_ready);
                    disconnectReader();
                    return;
                }
                if (!mBluetoothReader.powerOffCard()) {

                    mTxtATR.setText(R.string.card_reader_not_ready);
                    disconnectReader();
                }
            }
        });

        // This is the card read. It first pushes the next poll 40 s out, so a card being handled
        // delays polling, then sends the hex APDU from mEditApdu. The reply goes to the response
        // listener, which decides whether it is a new card.
        mTransmitApdu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "card detected !!!");
                handlerPoll.removeCallbacks(runnablePoll);
                handlerPoll.postDelayed(runnablePoll, DELAY_LONG);
                if (mBluetoothReader == null) {
                    mTxtResponseApdu.setText(R.string.card_reader_not_ready);
                    disconnectReader();
                    return;
                }
                byte[] apduCommand = Utils.getEditTextinHexBytes(mEditApdu);
                if (apduCommand == null || apduCommand.length <= 0) {
                    mTxtResponseApdu.setText("Character format error!");
                    return;
                }
                mTxtResponseApdu.setText(R.string.noData);
                if (!mBluetoothReader.transmitApdu(apduCommand)) {

                    mTxtResponseApdu.setText(R.string.card_reader_not_ready);
                    disconnectReader();
                }
            }
        });

        // Sends the hex escape command typed in mEditEscape; its reply is judged by the escape
        // listener in the same way as a poll reply.
        mTransmitEscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBluetoothReader == null) {
                    mTxtEscapeResponse.setText(R.string.card_reader_not_ready);
                    disconnectReader();
                    return;
                }
                byte[] escapeCommand = Utils.getEditTextinHexBytes(mEditEscape);
                if (escapeCommand == null || escapeCommand.length <= 0) {
                    mTxtEscapeResponse.setText("Character format error!");
                    return;
                }
                mTxtEscapeResponse.setText(R.string.noData);
                if (!mBluetoothReader.transmitEscapeCommand(escapeCommand)) {
                    mTxtEscapeResponse.setText(R.string.card_reader_not_ready);
                    disconnectReader();
                }
            }
        });

        // Only the 1255 model reports battery level; for any other reader this returns without
        // effect. doPoll clicks this button on every poll, so a refused request disconnects the
        // reader from the poll path too. Exceptions from the library call are logged and not
        // rethrown.
        mGetBatteryLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBluetoothReader == null) {
                    mTxtBatteryLevel.setText(R.string.card_reader_not_ready);
                    disconnectReader();
                    return;
                }
                if (!(mBluetoothReader instanceof Acr1255uj1Reader)) {
                    return;
                }
                boolean result;
                try {
                    result = ((Acr1255uj1Reader) mBluetoothReader).getBatteryLevel();
                    if (!result) {
                        mTxtBatteryLevel.setText(R.string.card_reader_not_ready);
                        disconnectReader();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error: " + e.getMessage());
                }
            }
        });

        // Starts a GATT connect at once instead of waiting for the reconnect loop.
        btnConnectForce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v(TAG, "Force Start to connect!!!");
                connectReader();
            }
        });

        // The 3901 counterpart of the battery level button; any other model returns without
        // effect.
        mGetBatteryStatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mBluetoothReader == null) {
                    mTxtBatteryStatus2.setText(R.string.card_reader_not_ready);
                    disconnectReader();
                    return;
                }
                if (!(mBluetoothReader instanceof Acr3901us1Reader)) {
                    return;
                }
                if (!((Acr3901us1Reader) mBluetoothReader).getBatteryStatus()) {
                    mTxtBatteryStatus2.setText(R.string.card_reader_not_ready);
                    disconnectReader();
                }
            }
        });

        mGetCardStatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mBluetoothReader == null) {
                    mTxtSlotStatus.setText(R.string.card_reader_not_ready);
                    disconnectReader();
                    return;
                }
                if (!mBluetoothReader.getCardStatus()) {

                    mTxtSlotStatus.setText(R.string.card_reader_not_ready);
                    disconnectReader();
                }
            }
        });

        // Opens the Tx power picker; the choice comes back through onDialogItemClick.
        mSetTxPower.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                TxPowerDialogFragment dialogFragment = new TxPowerDialogFragment();
                dialogFragment.show(getSupportFragmentManager(), "TxPower");
            }
        });

        // Requests device info for either supported model. The manufacturer request goes first: if
        // the reader refuses it, the reader is disconnected and the rest are skipped; otherwise
        // the other five requests are sent without checking their results.
        mGetDeviceInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mBluetoothReader == null) {
                    return;
                }
                if ((mBluetoothReader instanceof Acr3901us1Reader)
                        || (mBluetoothReader instanceof Acr1255uj1Reader)) {
                    if (!mBluetoothReader
                            .getDeviceInfo(BluetoothReader.DEVICE_INFO_MANUFACTURER_NAME_STRING)) {
                        mTxtManufacturerName.setText(R.string.card_reader_not_ready);
                        disconnectReader();
                        return;
                    }
                    mBluetoothReader
                            .getDeviceInfo(BluetoothReader.DEVICE_INFO_SYSTEM_ID);
                    mBluetoothReader
                            .getDeviceInfo(BluetoothReader.DEVICE_INFO_MODEL_NUMBER_STRING);
                    mBluetoothReader
                            .getDeviceInfo(BluetoothReader.DEVICE_INFO_SERIAL_NUMBER_STRING);
                    mBluetoothReader
                            .getDeviceInfo(BluetoothReader.DEVICE_INFO_FIRMWARE_REVISION_STRING);
                    mBluetoothReader
                            .getDeviceInfo(BluetoothReader.DEVICE_INFO_HARDWARE_REVISION_STRING);
                } else {
                    mTxtManufacturerName.setText("Reader not supported");
                }
            }
        });
    }

    /**
     * Sends the stop-polling escape command. With no reader it shows not-ready and calls
     * disconnectReader, which with no GATT client goes straight to DISCONNECTED and schedules a
     * reconnect.
     */
    private void stopPoll() {
        if (mBluetoothReader == null) {
            mTxtATR.setText(R.string.card_reader_not_ready);
            disconnectReader();
            return;
        }
        if (!mBluetoothReader.transmitEscapeCommand(AUTO_POLLING_STOP)) {
            mTxtATR.setText(R.string.card_reader_not_ready);
            disconnectReader();
        }
    }

    /**
     * Sends the start-polling escape command, then requests the battery level, which runs even
     * when the escape command was refused. pollSuccess here still holds the previous poll's
     * result, because this poll's reply arrives later in the escape listener; until a poll has
     * been accepted the loop is brought forward to 3 s.
     */
    private void doPoll() {
        if (mBluetoothReader == null) {
            mTxtATR.setText(R.string.card_reader_not_ready);
            disconnectReader();
            return;
        }
        if (!mBluetoothReader.transmitEscapeCommand(AUTO_POLLING_START)) {
            mTxtATR.setText(R.string.card_reader_not_ready);
            disconnectReader();
        }
        mGetBatteryLevel.performClick();
        if (!pollSuccess) {
            handlerPoll.removeCallbacks(runnablePoll);
            handlerPoll.postDelayed(runnablePoll, 3000);
        }
    }

    /**
     * Writes a text receipt for vehicleOut to the printer socket on a worker thread, since socket
     * writes block. It sends reference, vehicle type, duration, in and out times and dates and
     * operator, then the total through formatPrice (an empty price prints 0.00), then six single
     * bytes through intToByte. Any exception, including a missing socket or a price that does not
     * parse, is logged, the connect button comes back, and printer setup restarts through
     * showDeviceList.
     */
    private void printReceipt() {
        Thread printThread = new Thread() {
            @Override
            public void run() {
                try {
                    if (vehicleOut == null)
                        return;
                    OutputStream outputStream = mBluetoothSocket.getOutputStream();

                    String text = "";

                    text += "            ParkMeApp" + " \n";

                    text += "Ref No.         : " + vehicleOut.getReference() + "\n";
                    text += "Vehicle Type    : " + vehicleOut.getVehicle_type() + "\n";
                    text += "Duration        : " + vehicleOut.getDuration() + "\n";
                    text += "In Time         : " + vehicleOut.getIn_time() + "\n";
                    text += "In Date         : " + vehicleOut.getIn_date() + "\n";
                    text += "Out Time        : " + vehicleOut.getOut_time() + "\n";
                    text += "Out Date        : " + vehicleOut.getOut_date() + "\n";
                    text += "Operator        : " + vehicleOut.getOperator() + "\n\n";

                    outputStream.write(new byte[]{});
                    outputStream.write(text.getBytes());
                    text = "Total   : " + (!TextUtils.isEmpty(vehicleOut.getPrice()) ? formatPrice(Double.parseDouble(vehicleOut.getPrice().trim())) : "0.00") + "\n\n";
                    outputStream.write(new byte[]{});
                    outputStream.write(text.getBytes());
                    outputStream.write(new byte[]{});
                    text = "";
                    outputStream.write(text.getBytes());
                    // Each of these calls writes one byte: OutputStream.write(int) sends the
                    // lowest eight bits of its argument, which intToByte has already isolated.
                    outputStream.write(intToByte(0x1D));
                    outputStream.write(intToByte(0x68));
                    outputStream.write(intToByte(0xA2));
                    outputStream.write(intToByte(0x1D));
                    outputStream.write(intToByte(0x77));
                    outputStream.write(intToByte(0x02));

                    byte[] command1 = {};
                    byte[] command2 = {};
                    byte[] command3 = {};
                    byte[] command4 = {};
                    // Cleared before the clear is scheduled so a second press does nothing until
                    // the next vehicle-out result.
                    vehicleOut = null;
                    handlerReceiptClear.removeCallbacks(runnableClearReceipt);
                    // handlerReceiptClear was created on the main thread, so clearUI runs on the
                    // UI thread even though it is posted from the print thread.
                    handlerReceiptClear.postDelayed(runnableClearReceipt, 6000);
                } catch (Exception e) {
                    Log.e(TAG, "error: ", e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnPrint.setVisibility(View.GONE);
                            btnConnectPrint.setVisibility(View.VISIBLE);
                        }
                    });
                    MainActivity.this.showDeviceList();
                }
            }
        };

        printThread.start();
    }

    /**
     * Starts the model-specific step after detection: a 3901 is bonded first and mReceiverNFC
     * enables notifications once bonded, while a 1255 enables notifications straight away. Both
     * branches act on the mBluetoothReader field, which onReaderDetection sets to this reader just
     * before; any other reader is left alone.
     */
    private void activateReader(BluetoothReader reader) {
        if (reader == null)
            return;
        if (reader instanceof Acr3901us1Reader) {
            // The device needs to be bonded first.
            ((Acr3901us1Reader) mBluetoothReader).startBonding();
        } else if (mBluetoothReader instanceof Acr1255uj1Reader) {
            mBluetoothReader.enableNotification(true);
        }
    }

    /**
     * Start-up order matters: requestWindowFeature must come before setContentView, views are
     * looked up before updateUi and the listeners use them, and bluetoothGattInit builds
     * mGattCallback before connectReader hands it to connectGatt. The printer connection starts
     * first, through the picker when no printer is saved or straight to the saved address once
     * Bluetooth is on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before connectReader, which refuses to connect while inactive.
        active = true;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_nfc_out);

        if (TextUtils.isEmpty(UserSessionManager.getInstance().printerDevice())) {
            showDeviceList();
        } else {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                Toast.makeText(MainActivity.this, "Something went wrong...!", Toast.LENGTH_SHORT).show();
            } else {
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBTIntent, REQUEST_ENABLE_BT);
                } else {
                    connectToPrinter(UserSessionManager.getInstance().printerDevice());
                }
            }
        }

        // connectReader looks the reader up by mDeviceAddress, so both values must be loaded
        // before it runs.
        mDeviceName = UserSessionManager.getInstance().nfcDeviceName();
        mDeviceAddress = UserSessionManager.getInstance().nfcDeviceAddress();

        mNetworkReceiver = new NetworkChangeReceiver();
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        regService = true;

        findUiViews();
        updateUi(null);
        setOnClickListener();
        bluetoothGattInit();
        connectReader();

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        getSupportActionBar();
        mTxtDeviceID.setText(TextUtils.isEmpty(mDeviceName) ? "" : mDeviceName);
        // First signal-strength reading after 1 s; runnableStrength then repeats every 10 s.
        handlerStr.postDelayed(runnableStrength, DELAY_SMALL / 10);

        // Vehicle types are fetched only when the cached list is missing or empty; availability
        // counts are fetched on every start.
        boolean reload = false;
        if (vehicleList == null || vehicleList.getVehicleTypes() == null || vehicleList.getVehicleTypes().isEmpty()) {
            reload = true;
        }
        loadData(reload);
        // Every start asks for an operator PIN; showLoginDialog also removes any operator saved
        // before.
        showLoginDialog();
        // The printer receiver listens for bond and ACL events, and only an ACL disconnect of the
        // chosen printer changes anything.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mReceiverPrinter, filter);
    }

    /**
     * Returns a dialog height as a share of the screen height, the share chosen by display density
     * minus top. Example: a 1920-pixel screen at density 3.0 uses 0.29 and gives (int) 556.8 =
     * 556; density exactly 2.0 is not above 2, so it uses 0.37 and gives (int) 710.4 = 710.
     */
    private int getHeight(double top) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        int resultHeight = 0;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (metrics.density > 2) {
            resultHeight = (int) ((height) * (0.29 - top));
        } else if (metrics.density > 1.5) {
            resultHeight = (int) ((height) * (0.37 - top));
        } else if (metrics.density > 1) {
            resultHeight = (int) ((height) * (0.39 - top));
        } else {
            if (metrics.density > 0.75) {
                resultHeight = (int) ((height) * (0.35 - top));
            } else
                resultHeight = (int) ((height) * (0.34 - top));

        }
        return resultHeight;
    }

    /**
     * Logs the operator out, resets the user label to Operator, and shows a non-cancelable PIN
     * dialog whose height is getHeight(0.00) minus 40 pixels. The login button checks for an empty
     * PIN and for network, then shows the dialog's progress views and calls operatorLogin, which
     * dismisses the dialog on success. A new dialog is built on every call and replaces
     * loginDialog.
     */
    public void showLoginDialog() {
        UserSessionManager.getInstance().removeOperator();
        this.txtUser.setText("Operator");
        this.txtUser.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        loginDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.layout_login, false)
                .cancelable(false)
                .build();
        final View customView = loginDialog.getCustomView();
        if (customView != null) {
            final RelativeLayout relativeLayout = customView.findViewById(R.id.layout_dialog);
            final FrameLayout.LayoutParams params
                    = (FrameLayout.LayoutParams) relativeLayout.getLayoutParams();
            params.height = getHeight(0.00) - 40;
            relativeLayout.setLayoutParams(params);
            final View btnLogin = customView.findViewById(R.id.btn_login);
            final View progress = customView.findViewById(R.id.progressBar);
            final View viewBg = customView.findViewById(R.id.bg_view);
            final EditText txtPin = customView.findViewById(R.id.txt_pin);
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String pin = txtPin.getText().toString();
                    if (TextUtils.isEmpty(pin)) {
                        txtPin.setError("Enter Your Pin");
                    } else {
                        if (checkNetwork()) {
                            progress.setVisibility(View.VISIBLE);
                            viewBg.setVisibility(View.VISIBLE);
                            operatorLogin(pin, progress, viewBg);
                        }
                    }
                }
            });
        }
        // After dismissal isShowing is false, so this shows the NFC overlay unless the reader has
        // authenticated; clearAllUi resets that text on disconnect, so logging in while no reader
        // is ready leaves the overlay visible.
        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!mTxtAuthentication.getText().toString().equalsIgnoreCase("Authentication Success!")
                        && loginDialog != null && !loginDialog.isShowing())
                    layoutNFCDevice.setVisibility(View.VISIBLE);
            }
        });
        loginDialog.show();
    }

    /**
     * Fetches data for Constants.LOCATION_ID when online; offline, checkNetwork shows the
     * no-network layout and nothing is requested. Availability counts always go to changeCount.
     * With reload the vehicle types are also fetched, saved to the session as JSON, put into the
     * grid and used for the location label; an empty or missing list keeps the current one. Errors
     * show both the data and the message text when present.
     */
    private void loadData(final boolean reload) {
        if (checkNetwork()) {
            TrackRequestHelperImpl availabilityRequestHelper = new TrackRequestHelperImpl();
            availabilityRequestHelper.getAvailability(Constants.LOCATION_ID, new APIHelper.PostManResponseListener() {
                @Override
                public void onResponse(Ancestor response) {
                    // Replies of another type, or without a list, change nothing.
                    if (response instanceof VehicleAvailabilityResponse) {
                        List<VehicleAvailability> availabilities = ((VehicleAvailabilityResponse) response).getData();
                        if (availabilities != null) {
                            changeCount(availabilities);
                        }
                    }
                }

                @Override
                public void onError(com.jalrilia.nfc_h.api.response.Error error) {
                    if (error != null) {
                        if (!TextUtils.isEmpty(error.getData())) {
                            Toast.makeText(MainActivity.this, error.getData().trim(), Toast.LENGTH_SHORT).show();
                        }
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            Toast.makeText(MainActivity.this, error.getMessage().trim(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            if (reload) {
                TrackRequestHelperImpl typesRequestHelper = new TrackRequestHelperImpl();
                typesRequestHelper.getVehicleTypes(Constants.LOCATION_ID, new APIHelper.PostManResponseListener() {
                    @Override
                    public void onResponse(Ancestor response) {
                        if (response instanceof VehicleTypesResponse) {
                            VehicleTypeList list = ((VehicleTypesResponse) response).getData();
                            if (list != null && list.getVehicleTypes() != null && !list.getVehicleTypes().isEmpty()) {
                                try {
                                    vehicleList = list;
                                    UserSessionManager.getInstance().createVehicleList(JsonService.toJsonNode(vehicleList).toString());
                                    if (recyclerViewVehicleTypes != null && recyclerViewVehicleTypes.getAdapter() != null) {
                                        ((VehicleTypeAdapter) recyclerViewVehicleTypes.getAdapter()).setList(list.getVehicleTypes());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e(DeviceScanActivity.class.getSimpleName(), "error: " + e.getMessage());
                                }
                            }
                            if (vehicleList != null)
                                txtLocation.setText(!TextUtils.isEmpty(vehicleList.getLocation()) ? vehicleList.getLocation() : "");
                        }
                    }

                    @Override
                    public void onError(com.jalrilia.nfc_h.api.response.Error error) {
                        if (error != null) {
                            if (!TextUtils.isEmpty(error.getData())) {
                                Toast.makeText(MainActivity.this, error.getData().trim(), Toast.LENGTH_SHORT).show();
                            }
                            if (!TextUtils.isEmpty(error.getMessage())) {
                                Toast.makeText(MainActivity.this, error.getMessage().trim(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Merges server counts into the count list and sets the total. indexOf matches entries through
     * VehicleAvailability's equals; a match with a different count is replaced at its index, an
     * unmatched entry is appended, and entries absent from this reply stay. The total sums only
     * this reply: counts 3 and 5 show 8. Nothing happens before the count adapter exists.
     */
    private void changeCount(List<VehicleAvailability> availabilities) {
        List<VehicleAvailability> countList;
        if (recyclerViewVehicleCount != null && recyclerViewVehicleCount.getAdapter() != null) {
            VehicleCountAdapter countAdapter = (VehicleCountAdapter) recyclerViewVehicleCount.getAdapter();
            countList = countAdapter.getList();
            int sum = 0;
            for (int i = 0; i < availabilities.size(); i++) {
                VehicleAvailability availability = availabilities.get(i);
                int index = countList.indexOf(availability);
                if (index != -1) {
                    if (availability.getCount() != countList.get(index).getCount()) {
                        countList.remove(index);
                        countList.add(index, availability);
                        countAdapter.notifyItemChanged(index);
                    }
                } else {
                    countList.add(availability);
                    countAdapter.notifyItemInserted(countList.size() - 1);
                }
                sum += availability.getCount();
            }
            txtTotalCount.setText(String.valueOf(sum));
        }
    }

    /**
     * Sends the card number with the tapped tile's lvId, the device's ANDROID_ID and the location
     * to the vehicle-out call. Success beeps, keeps the result in vehicleOut for printing and
     * fills the receipt; a false status plays the critical sound and shows the server message, or
     * Invalid Card when it is empty. Errors play the critical sound and show the data text if any;
     * otherwise a message starting with Card already opens the error popup, Invalid Card opens the
     * warning popup, and other messages show a toast.
     */
    private void sendCard(String cardNumber, String lvId) {
        Log.i(TAG, "card: ###" + cardNumber + "###");
        if (TextUtils.isEmpty(cardNumber))
            return;
        if (checkNetwork()) {
            TrackRequestHelperImpl trackRequestHelper = new TrackRequestHelperImpl();
            String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            trackRequestHelper.vehicleOut(lvId, android_id, cardNumber, Constants.LOCATION_ID, new APIHelper.PostManResponseListener() {
                @Override
                public void onResponse(Ancestor ancestor) {
                    if (ancestor instanceof VehicleOutResponse) {
                        if (ancestor.getStatus()) {
                            Toast.makeText(MainActivity.this, "Card Added !", Toast.LENGTH_SHORT).show();
                            player.start();
                            vehicleOut = ((VehicleOutResponse) ancestor).getData();
                            processVehicleOut(vehicleOut);
                        } else {
                            if (!TextUtils.isEmpty(ancestor.getMessage())) {
                                playerCritical.start();
                                Toast.makeText(MainActivity.this, ancestor.getMessage().trim(), Toast.LENGTH_SHORT).show();
                            } else {
                                playerCritical.start();
                                Toast.makeText(MainActivity.this, "Invalid Card", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onError(com.jalrilia.nfc_h.api.response.Error error) {
                    playerCritical.start();
                    if (error != null) {
                        if (!TextUtils.isEmpty(error.getData())) {
                            Toast.makeText(MainActivity.this, error.getData().trim(), Toast.LENGTH_SHORT).show();
                        } else if (!TextUtils.isEmpty(error.getMessage())) {
                            if (error.getMessage().startsWith("Card already")) {
                                errorPopup(error.getMessage());
                            } else if (error.getMessage().equalsIgnoreCase("Invalid Card")) {
                                warningPopup(error.getMessage());
                            } else {
                                Toast.makeText(MainActivity.this, error.getMessage().trim(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Copies the result into the receipt views, blanking each missing field. The price is parsed
     * as a double, so 12.5 shows 12.50; a non-numeric price throws NumberFormatException out of
     * this method. Availability counts in the result refresh the counters.
     */
    private void processVehicleOut(VehicleOut vehicleOut) {
        if (vehicleOut == null)
            return;
        if (!TextUtils.isEmpty(vehicleOut.getPrice())) {
            this.txtPrice.setText(formatPrice(Double.parseDouble(vehicleOut.getPrice().trim())));
        } else {
            this.txtPrice.setText(formatPrice(0));
        }
        if (!TextUtils.isEmpty(vehicleOut.getDuration())) {
            txtDuration.setText(vehicleOut.getDuration().trim());
        } else {
            txtDuration.setText("");
        }
        if (!TextUtils.isEmpty(vehicleOut.getIn_date())) {
            txtInDate.setText(vehicleOut.getIn_date());
        } else {
            txtInDate.setText("");
        }
        if (!TextUtils.isEmpty(vehicleOut.getIn_time())) {
            txtInTime.setText(vehicleOut.getIn_time().trim());
        } else {
            txtInTime.setText("");
        }
        if (!TextUtils.isEmpty(vehicleOut.getReference())) {
            txtRef.setText(vehicleOut.getReference().trim());
        } else {
            txtRef.setText("");
        }
        if (!TextUtils.isEmpty(vehicleOut.getOperator())) {
            this.txtOperatorName.setText(vehicleOut.getOperator().trim());
        } else {
            this.txtOperatorName.setText("");
        }
        if (!TextUtils.isEmpty(vehicleOut.getVehicle_type())) {
            txtVehicleType.setText(vehicleOut.getVehicle_type().trim());
        } else {
            txtVehicleType.setText("");
        }
        if (!TextUtils.isEmpty(vehicleOut.getOut_date())) {
            txtOutDate.setText(vehicleOut.getOut_date().trim());
        } else {
            txtOutDate.setText("");
        }
        if (!TextUtils.isEmpty(vehicleOut.getOut_time())) {
            txtOutTime.setText(vehicleOut.getOut_time().trim());
        } else {
            txtOutTime.setText("");
        }
        if (vehicleOut.getvehicleAvailabilities() != null) {
            changeCount(vehicleOut.getvehicleAvailabilities());
        }
    }

    /**
     * Colours and labels the network indicator. On Wi-Fi the RSSI is sorted into five levels by
     * calculateSignalLevel: levels 0 and 1 are red, 2 (Poor) and 3 (Moderate) take the accent
     * colour, 4 (Good) the primary colour. Mobile data shows getNetworkType's text, which also
     * sets the colour, and no network is red.
     */
    private void displaySignalStrength() {
        String networkStatus = checkNetworkStatus();
        if (networkStatus.equals("wifi")) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                this.mTextSignalStr.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorRed));
                this.mTextSignalStr.setText("");
                return;
            }
            int level = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 5);
            if (level == 0) {
                this.mTextSignalStr.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorRed));
                this.mTextSignalStr.setText("");
            } else if (level == 1) {
                this.mTextSignalStr.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorRed));
                this.mTextSignalStr.setText("");
            } else if (level == 2) {
                this.mTextSignalStr.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
                this.mTextSignalStr.setText("Poor");
            } else if (level == 3) {
                this.mTextSignalStr.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
                this.mTextSignalStr.setText("Moderate");
            } else if (level == 4) {
                this.mTextSignalStr.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                this.mTextSignalStr.setText("Good");
            } else if (level == 5) {
                this.mTextSignalStr.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                this.mTextSignalStr.setText("Excellent");
            }
        } else if (networkStatus.equals("data")) {
            this.mTextSignalStr.setText(getNetworkType());
        } else {
            this.mTextSignalStr.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorRed));
            this.mTextSignalStr.setText("");
        }
    }

    /**
     * Colours the indicator by radio type: GPRS, EDGE, CDMA, 1xRTT and iDEN take the accent
     * colour; UMTS, the EVDO variants, the HSPA variants, eHRPD and LTE the primary colour; any
     * other type, or no TelephonyManager, red. It returns the label displaySignalStrength shows.
     */
    public String getNetworkType() {
        TelephonyManager telephonyManager = (TelephonyManager)
                getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            this.mTextSignalStr.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorRed));
            return "";
        }
        int networkType = telephonyManager.getNetworkType();
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                this.mTextSignalStr.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
                return "";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                this.mTextSignalStr.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
                return "";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                this.mTextSignalStr.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
                return "";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                this.mTextSignalStr.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
                return "";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                this.mTextSignalStr.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
                return "";

            case TelephonyManager.NETWORK_TYPE_UMTS:
                this.mTextSignalStr.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                return "";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                this.mTextSignalStr.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                return "";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                this.mTextSignalStr.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                return "";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                this.mTextSignalStr.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                return "";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                this.mTextSignalStr.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                return "";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                this.mTextSignalStr.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                return "";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                this.mTextSignalStr.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                return "";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                this.mTextSignalStr.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                return "";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                this.mTextSignalStr.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                return "";
            case TelephonyManager.NETWORK_TYPE_LTE:
                this.mTextSignalStr.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                return "";
            default:
                this.mTextSignalStr.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorRed));
                return "";
        }
    }

    /**
     * Gate before every server call: offline it shows the no-network layout and a toast and
     * returns false. It only shows the layout; onNetworkChange hides it once the receiver reports
     * a connection.
     */
    public boolean checkNetwork() {
        if (isNetworkConnected()) return true;
        layoutNoNetwork.setVisibility(View.VISIBLE);
        Toast.makeText(MainActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * A network that is still connecting counts as connected, so a request may start before the
     * link is fully up.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager mgr = (ConnectivityManager) NFCApplication.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr == null) return false;
        NetworkInfo netInfo = mgr.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();

    }

    /**
     * Classifies the active network as wifi, data or noNetwork; transports other than Wi-Fi and
     * mobile count as noNetwork.
     */
    private String checkNetworkStatus() {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan == null) return "noNetwork";
        NetworkInfo activeNetwork = conMan.getActiveNetworkInfo();
        if (activeNetwork == null)
            return "noNetwork";

        activeNetwork = conMan.getActiveNetworkInfo();
        if (activeNetwork == null)
            return "noNetwork";

        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "data";
            }
        }
        return "noNetwork";
    }

    /**
     * A tile tap selects only that tile and then requests vehicle-out for the card on screen; the
     * size check ignores positions past the end of the adapter's list.
     */
    @Override
    public void onComponentClick(View view, int position) {
        if (recyclerViewVehicleTypes != null && recyclerViewVehicleTypes.getAdapter() != null && recyclerViewVehicleTypes.getAdapter().getItemCount() > position) {
            VehicleTypeAdapter typeAdapter = (VehicleTypeAdapter) recyclerViewVehicleTypes.getAdapter();
            List<VehicleType> vehicleTypes = typeAdapter.getList();
            for (int i = 0; i < vehicleTypes.size(); i++) {
                if (i != position) {
                    vehicleTypes.get(i).setSelected(false);
                }
            }
            VehicleType vehicleType = typeAdapter.getList().get(position);
            vehicleType.setSelected(true);
            typeAdapter.notifyDataSetChanged();
            requestVehicleOut(vehicleType.getLvID(), vehicleType.getVehicle());
        }
    }

    /**
     * Needs a card on screen; empty text or the - set by clearUI counts as none, and then the tap
     * does nothing. The vehicle label is set at once from the tapped tile and is replaced by the
     * server's vehicle type when processVehicleOut runs.
     */
    private void requestVehicleOut(String lvId, String vehicle) {
        if (TextUtils.isEmpty(txtCard.getText().toString().trim()) || TextUtils.equals(txtCard.getText().toString().trim(), "-"))
            return;
        sendCard(txtCard.getText().toString(), lvId);
        this.txtVehicleType.setText(vehicle);
    }

    /**
     * Zero and negative prices give 0.00; otherwise two decimals without grouping, so 1234.5 gives
     * 1234.50, and rounding is half-even, so 2.125 gives 2.12. A DecimalFormat built from a
     * pattern alone uses the default locale's symbols, so the decimal separator can be a comma.
     */
    private String formatPrice(double price) {
        if (price <= 0)
            return "0.00";
        DecimalFormat format = new DecimalFormat("#.00");
        return format.format(price);
    }

    /**
     * Checks the PIN for the location. On success the operator is saved in the session as JSON,
     * the user label shows the name's first word plus the first letter of its second word (ABC DEF
     * shows ABC D; a single word shows as is; two spaces in a row leave an empty second word, so
     * the whole name shows), and the login dialog closes. A false status plays the critical sound
     * with the server message. The progress views hide after any OperatorLoginResponse or error; a
     * reply of another type leaves them visible.
     */
    private void operatorLogin(String pin, final View progressBar, final View viewBackground) {
        if (checkNetwork()) {
            TrackRequestHelperImpl helper = new TrackRequestHelperImpl();
            helper.operatorLogin(Constants.LOCATION_ID, pin, new APIHelper.PostManResponseListener() {
                @Override
                public void onResponse(Ancestor ancestor) {
                    if (ancestor instanceof OperatorLoginResponse) {
                        if (ancestor.getStatus()) {
                            Operator operator = ((OperatorLoginResponse) ancestor).getData();
                            if (operator != null) {
                                try {
                                    UserSessionManager.getInstance().createOperator(JsonService.toJsonNode(operator).toString());
                                    if (!TextUtils.isEmpty(operator.getLoName())) {
                                        String[] array = operator.getLoName().trim().split(" ");
                                        if (array.length > 1 && array[1].toCharArray().length > 0) {
                                            txtUser.setText(array[0].concat(" ").concat(array[1].substring(0, 1)));
                                        } else {
                                            txtUser.setText(operator.getLoName());
                                        }
                                    } else {
                                        txtUser.setText(" ");
                                    }
                                    txtUser.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorBlack));
                                    if (loginDialog != null) {
                                        loginDialog.dismiss();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e(TAG, "error: " + e.getMessage());
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(ancestor.getMessage())) {
                                playerCritical.start();
                                Toast.makeText(MainActivity.this, ancestor.getMessage().trim(), Toast.LENGTH_SHORT).show();
                            } else {
                                playerCritical.start();
                                Toast.makeText(MainActivity.this, "Invalid Card", Toast.LENGTH_SHORT).show();
                            }
                        }
                        progressBar.setVisibility(View.INVISIBLE);
                        viewBackground.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onError(com.jalrilia.nfc_h.api.response.Error error) {
                    if (error != null) {
                        if (!TextUtils.isEmpty(error.getData())) {
                            Toast.makeText(MainActivity.this, error.getData().trim(), Toast.LENGTH_SHORT).show();
                        }
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            Toast.makeText(MainActivity.this, error.getMessage().trim(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                    viewBackground.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Shows a cancelable popup with the message and closes it after 2 s if still open; reading a
     * new card also closes it. Each call builds a new dialog into errorDialog.
     */
    public void errorPopup(String error) {
        errorDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.layout_error, false)
                .cancelable(true)
                .build();
        View view = errorDialog.getCustomView();
        if (view != null) {
            final RelativeLayout relativeLayout = view.findViewById(R.id.layout_dialog);
            final FrameLayout.LayoutParams params
                    = (FrameLayout.LayoutParams) relativeLayout.getLayoutParams();
            params.height = getHeight(70.0);
            relativeLayout.setLayoutParams(params);
            TextView txtError;
            txtError = view.findViewById(R.id.txt_message);
            txtError.setText(error);
        }
        errorDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (errorDialog != null && errorDialog.isShowing())
                    errorDialog.dismiss();
            }
        }, 1000 * 2);
    }

    /**
     * Same as errorPopup with the warning layout, stored in warnDialog; it also closes after 2 s
     * or when a new card is read.
     */
    public void warningPopup(String warn) {
        warnDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.layout_warning, false)
                .cancelable(true)
                .build();
        View view = warnDialog.getCustomView();
        if (view != null) {
            final RelativeLayout relativeLayout = view.findViewById(R.id.layout_dialog);
            final FrameLayout.LayoutParams params
                    = (FrameLayout.LayoutParams) relativeLayout.getLayoutParams();
            params.height = getHeight(50.0);
            relativeLayout.setLayoutParams(params);
            TextView txtWarn;
            txtWarn = view.findViewById(R.id.txt_message);
            txtWarn.setText(warn);
        }
        warnDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (warnDialog != null && warnDialog.isShowing())
                    warnDialog.dismiss();
            }
        }, 1000 * 2);
    }

    /**
     * Tx power choice from TxPowerDialogFragment: sends the escape command held in powerCommand,
     * whose reply reaches the escape listener like any other escape reply.
     */
    @Override
    public void onDialogItemClick(DialogFragment dialog, int position) {
        byte[] powerCommand = {};
        if (mBluetoothReader == null) {
            mTxtATR.setText(R.string.card_reader_not_ready);
            disconnectReader();
            return;
        }
        if (!mBluetoothReader.transmitEscapeCommand(powerCommand)) {
            mTxtATR.setText(R.string.card_reader_not_ready);
            disconnectReader();
        }
    }

    /**
     * Delivered by NFCApplication while the activity is resumed; it hides or shows the no-network
     * layout that checkNetwork may have revealed.
     */
    @Override
    public void onNetworkChange(boolean isOnline) {
        layoutNoNetwork.setVisibility(isOnline ? View.GONE : View.VISIBLE);
    }

    /**
     * Back presses are consumed here, so the back button does not leave this activity.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * active is false only after onPause, so the first resume after onCreate skips the restart,
     * onCreate having already connected and started the strength loop. The bond receiver and
     * network listener added here are removed in onPause; a bonding dialog left over from before
     * the pause is closed.
     */
    @Override
    protected void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
        if (!active) {
            // back from onPause, which stopped the reconnect loop and the signal strength updates
            handlerConnect.removeCallbacks(runnableConnect);
            handlerConnect.postDelayed(runnableConnect, DELAY_SMALL / 2);
            handlerStr.postDelayed(runnableStrength, DELAY_SMALL / 10);
        }
        active = true;

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(mReceiverNFC, filter);
        NFCApplication.getInstance().addNetworkListener(this);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Clearing active stops reconnects, as both runnableConnect and connectReader check it.
     * Re-enabling the authenticate button lets the next connection authenticate again. All four
     * repeating jobs are cancelled and the reply fields are cleared through the Clear button.
     */
    @Override
    protected void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
        active = false;
        if (mAuthentication != null)
            mAuthentication.setEnabled(true);
        NFCApplication.getInstance().removeNetworkListeners();
        handlerConnect.removeCallbacks(runnableConnect);
        handlerPoll.removeCallbacks(runnablePoll);
        handlerReceiptClear.removeCallbacks(runnableClearReceipt);
        handlerStr.removeCallbacks(runnableStrength);
        if (mClear != null)
            mClear.performClick();
        // Pairs with the registerReceiver call in onResume.
        unregisterReceiver(mReceiverNFC);
        // Runs after active is cleared, so the reconnect that disconnectReader schedules does
        // nothing until onResume posts the loop again.
        disconnectReader();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop()");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
        // regService keeps onDestroy from unregistering the network receiver twice.
        if (regService) unregisterNetworkChanges();
        unregisterReceiver(mReceiverPrinter);
        player.release();
        playerCritical.release();
        // The printer socket is closed last; an IOException here is only logged.
        if (mBluetoothSocket != null) {
            try {
                mBluetoothSocket.close();
            } catch (IOException ex) {
                Log.d(TAG, "CouldNotCloseSocket");
            }
        }
    }

    /**
     * Saves the diagnostic labels and the three command fields so they survive the activity being
     * recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putString(BATTERY_LEVEL_STRING, mTxtBatteryLevel.getText().toString());
        outState.putString(BATTERY_LEVEL_2_STRING, mTxtBatteryLevel2.getText().toString());
        outState.putString(BATTERY_STATUS_STRING, mTxtBatteryStatus.getText().toString());
        outState.putString(BATTERY_STATUS_2_STRING, mTxtBatteryStatus2.getText().toString());
        outState.putString(SLOT_STATUS_STRING, mTxtSlotStatus.getText().toString());
        outState.putString(SLOT_STATUS_2_STRING, mTxtCardStatus.getText().toString());
        outState.putString(AUTHENTICATION_KEY, mEditMasterKey.getText().toString());
        outState.putString(ATR_STRING, mTxtATR.getText().toString());
        outState.putString(APDU_COMMAND, mEditApdu.getText().toString());
        outState.putString(RESPONSE_APDU, mTxtResponseApdu.getText().toString());
        outState.putString(ESCAPE_COMMAND, mEditEscape.getText().toString());
        outState.putString(ESCAPE_RESPONSE, mTxtEscapeResponse.getText().toString());
        outState.putString(DEVICE_INFO_SYSTEM_ID, mTxtSystemId.getText().toString());
        outState.putString(DEVICE_INFO_MODEL_NUM_STRING, mTxtModelNo.getText()
                .toString());
        outState.putString(DEVICE_INFO_SERIAL_NUM_STRING, mTxtSerialNo
                .getText().toString());
        outState.putString(DEVICE_INFO_FW_REV_STRING, mTxtFirmwareRev
                .getText().toString());
        outState.putString(DEVICE_INFO_HW_REV_STRING, mTxtHardwareRev
                .getText().toString());
        outState.putString(DEVICE_INFO_MANUFACTURER_NAME_STRING,
                mTxtManufacturerName.getText().toString());
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs after onCreate, so the restored text replaces what updateUi(null) wrote into the
     * command fields.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        mTxtBatteryLevel.setText(savedInstanceState
                .getString(BATTERY_LEVEL_STRING));
        mTxtBatteryLevel2.setText(savedInstanceState
                .getString(BATTERY_LEVEL_2_STRING));
        mTxtBatteryStatus.setText(savedInstanceState
                .getString(BATTERY_STATUS_STRING));
        mTxtBatteryStatus2.setText(savedInstanceState
                .getString(BATTERY_STATUS_2_STRING));
        mTxtSlotStatus
                .setText(savedInstanceState.getString(SLOT_STATUS_STRING));
        mTxtCardStatus.setText(savedInstanceState
                .getString(SLOT_STATUS_2_STRING));
        mEditMasterKey.setText(savedInstanceState
                .getString(AUTHENTICATION_KEY));
        mTxtATR.setText(savedInstanceState.getString(ATR_STRING));
        mEditApdu.setText(savedInstanceState.getString(APDU_COMMAND));
        mTxtResponseApdu
                .setText(savedInstanceState.getString(RESPONSE_APDU));
        mEditEscape.setText(savedInstanceState.getString(ESCAPE_COMMAND));
        mTxtEscapeResponse.setText(savedInstanceState
                .getString(ESCAPE_RESPONSE));
        mTxtSystemId.setText(savedInstanceState
                .getString(DEVICE_INFO_SYSTEM_ID));
        mTxtModelNo.setText(savedInstanceState
                .getString(DEVICE_INFO_MODEL_NUM_STRING));
        mTxtSerialNo.setText(savedInstanceState
                .getString(DEVICE_INFO_SERIAL_NUM_STRING));
        mTxtFirmwareRev.setText(savedInstanceState
                .getString(DEVICE_INFO_FW_REV_STRING));
        mTxtHardwareRev.setText(savedInstanceState
                .getString(DEVICE_INFO_HW_REV_STRING));
        mTxtManufacturerName.setText(savedInstanceState
                .getString(DEVICE_INFO_MANUFACTURER_NAME_STRING));
    }

    /**
     * The menu is rebuilt through invalidateOptionsMenu on every state change, and mConnectState
     * decides which of connect, connecting and disconnect is visible; while connecting the refresh
     * item shows a progress spinner.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.reader, menu);
        if (mConnectState == BluetoothProfile.STATE_CONNECTED) {
            menu.findItem(R.id.menu_connect).setVisible(false);
            menu.findItem(R.id.menu_connecting).setVisible(false);
            menu.findItem(R.id.menu_disconnect).setVisible(true);
        } else if (mConnectState == BluetoothProfile.STATE_CONNECTING) {
            menu.findItem(R.id.menu_connect).setVisible(false);
            menu.findItem(R.id.menu_connecting).setVisible(true);
            menu.findItem(R.id.menu_disconnect).setVisible(false);
            menu.findItem(R.id.menu_refresh).setActionView(R.layout.actionbar_indeterminate_progress);
        } else {
            menu.findItem(R.id.menu_connect).setVisible(true);
            menu.findItem(R.id.menu_connecting).setVisible(false);
            menu.findItem(R.id.menu_disconnect).setVisible(false);
        }
        menu.findItem(R.id.menu_about).setVisible(false);
        return true;
    }

    /**
     * Connect starts a GATT connect; the connecting and disconnect items both disconnect, which
     * also cancels a connect in progress.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_connect:
                Log.v(TAG, "Start to connect!!!");
                connectReader();
                return true;

            case R.id.menu_connecting:
            case R.id.menu_disconnect:
                Log.v(TAG, "Start to disconnect!!!");
                disconnectReader();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Enables the controls each model supports and fills empty command fields with that model's
     * defaults. The 3901 gets battery status but no polling, battery level or Tx power; the 1255
     * the reverse; with no supported reader everything except Clear is disabled and the APDU and
     * escape fields are overwritten with the no-data text. onReaderDetection calls it from the
     * reader manager's callback, so the work is posted to the UI thread.
     */
    private void updateUi(final BluetoothReader reader) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (reader instanceof Acr3901us1Reader) {
                    if (mEditMasterKey.getText().length() == 0) {
                        mEditMasterKey.setText(DEFAULT_3901_MASTER_KEY);
                    }
                    if (mEditApdu.getText().length() == 0) {
                        mEditApdu.setText(DEFAULT_3901_APDU_COMMAND);
                    }
                    if (mEditEscape.getText().length() == 0) {
                        mEditEscape.setText(DEFAULT_3901_ESCAPE_COMMAND);
                    }
                    mClear.setEnabled(true);
                    mAuthentication.setEnabled(true);
                    mAuthentication.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorWhite));
                    mStartPolling.setEnabled(false);
                    mStopPolling.setEnabled(false);
                    mPowerOn.setEnabled(true);
                    mPowerOff.setEnabled(true);
                    mTransmitApdu.setEnabled(true);
                    mTransmitEscape.setEnabled(true);
                    mGetDeviceInfo.setEnabled(true);
                    mGetBatteryLevel.setEnabled(false);
                    mGetBatteryStatus.setEnabled(true);
                    mGetCardStatus.setEnabled(true);
                    mSetTxPower.setEnabled(false);

                    mEditMasterKey.setEnabled(true);
                    mEditApdu.setEnabled(true);
                    mEditEscape.setEnabled(true);
                } else if (reader instanceof Acr1255uj1Reader) {
                    if (mEditMasterKey.getText().length() == 0) {
                        try {
                            mEditMasterKey.setText(Utils
                                    .toHexString(DEFAULT_1255_MASTER_KEY
                                            .getBytes("UTF-8")));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    if (mEditApdu.getText().length() == 0) {
                        mEditApdu.setText(DEFAULT_1255_APDU_COMMAND);
                    }
                    if (mEditEscape.getText().length() == 0) {
                        mEditEscape.setText(DEFAULT_1255_ESCAPE_COMMAND);
                    }
                    mClear.setEnabled(true);
                    mAuthentication.setEnabled(true);
                    mAuthentication.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorWhite));
                    mStartPolling.setEnabled(true);
                    mStopPolling.setEnabled(true);
                    mPowerOn.setEnabled(true);
                    mPowerOff.setEnabled(true);
                    mTransmitApdu.setEnabled(true);
                    mTransmitEscape.setEnabled(true);
                    mGetDeviceInfo.setEnabled(true);
                    mGetBatteryLevel.setEnabled(true);
                    mGetBatteryStatus.setEnabled(false);
                    mGetCardStatus.setEnabled(true);
                    mSetTxPower.setEnabled(true);
                    mEditMasterKey.setEnabled(true);
                    mEditApdu.setEnabled(true);
                    mEditEscape.setEnabled(true);
                } else {
                    mEditApdu.setText(R.string.noData);
                    mEditEscape.setText(R.string.noData);
                    mClear.setEnabled(true);
                    mAuthentication.setEnabled(false);
                    mAuthentication.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorBtnGray));
                    mStartPolling.setEnabled(false);
                    mStopPolling.setEnabled(false);
                    mPowerOn.setEnabled(false);
                    mPowerOff.setEnabled(false);
                    mTransmitApdu.setEnabled(false);
                    mTransmitEscape.setEnabled(false);
                    mGetDeviceInfo.setEnabled(false);
                    mGetBatteryLevel.setEnabled(false);
                    mGetBatteryStatus.setEnabled(false);
                    mGetCardStatus.setEnabled(false);
                    mSetTxPower.setEnabled(false);
                    mEditMasterKey.setEnabled(false);
                    mEditApdu.setEnabled(false);
                    mEditEscape.setEnabled(false);
                }
            }
        });
    }

    /**
     * Opens a GATT connection to mDeviceAddress using mGattCallback. It returns false while
     * inactive or when Bluetooth is unavailable, and true once connectGatt has been called; the
     * result arrives in the connection-state listener. A previous GATT client is disconnected and
     * closed first so only one is held. autoConnect false makes a direct connect attempt.
     */
    private boolean connectReader() {
        if (!active) return false;
        // Get an instance of BluetoothManager
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            Log.w(TAG, "Unable to initialize BluetoothManager.");
            updateConnectionState(BluetoothProfile.STATE_DISCONNECTED);
            return false;
        }
        // Get an instance of BluetoothAdapter
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Log.w(TAG, "Unable to obtain a BluetoothAdapter.");
            updateConnectionState(BluetoothProfile.STATE_DISCONNECTED);
            return false;
        }
        viewProgress.setVisibility(View.VISIBLE);
        if (mBluetoothGatt != null) {
            Log.i(TAG, "Clear old GATT connection");
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }

        // Connect device
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mDeviceAddress);
        if (device == null) {
            Log.w(TAG, "Device not found. Unable to connect.");
            return false;
        }
        updateConnectionState(BluetoothProfile.STATE_CONNECTING);
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);

        return true;
    }

    /**
     * Builds the GATT callback and the reader manager; it must run before the first connectReader,
     * which passes mGattCallback to connectGatt.
     */
    private void bluetoothGattInit() {
        mGattCallback = new BluetoothReaderGattCallback();
        mGattCallback
                .setOnConnectionStateChangeListener(new BluetoothReaderGattCallback.OnConnectionStateChangeListener() {

                    @Override
                    public void onConnectionStateChange(
                            final BluetoothGatt gatt, final int status, final int newState) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On GATT success: CONNECTED starts reader detection and tries
                                // authentication after 3 s, which only fires once detection's
                                // updateUi has enabled the button. DISCONNECTED drops the reader
                                // and closes GATT; stopPoll then finds no reader and calls
                                // disconnectReader, which with GATT gone sets DISCONNECTED and
                                // schedules a reconnect.
                                if (status == BluetoothGatt.GATT_SUCCESS) {

                                    updateConnectionState(newState);

                                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                                        if (mBluetoothReaderManager != null) {
                                            mBluetoothReaderManager.detectReader(
                                                    gatt,
                                                    mGattCallback);
                                        }
                                        connected = true;
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mAuthentication != null && mAuthentication.isEnabled())
                                                    mAuthentication.performClick();
                                            }
                                        }, 3000);
                                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                                        mBluetoothReader = null;
                                        if (mBluetoothGatt != null) {
                                            mBluetoothGatt.close();
                                            mBluetoothGatt = null;
                                        }
                                        connected = false;
                                        pollSuccess = false;
                                        stopPoll();
                                    } else {
                                        Log.e(TAG, "setOnConnectionStateChangeListener not found");
                                    }
                                } else {
                                    // A failed status marks the state disconnected without going
                                    // through updateConnectionState, shows a connect or disconnect
                                    // failure, resets the reader controls, and retries in 5 s.
                                    mConnectState = BluetoothProfile.STATE_DISCONNECTED;

                                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                                        mTxtConnectionState.setText(R.string.connect_fail);
                                        if (loginDialog != null && !loginDialog.isShowing())
                                            layoutNFCDevice.setVisibility(View.VISIBLE);
                                        txtConnection.setText(R.string.connect_fail);
                                        mTxtConnectionState.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
                                        txtConnection.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
                                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                                        mTxtConnectionState.setText(R.string.disconnect_fail);
                                        mTxtConnectionState.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
                                        if (loginDialog != null && !loginDialog.isShowing())
                                            layoutNFCDevice.setVisibility(View.VISIBLE);
                                        txtConnection.setText(R.string.disconnect_fail);
                                        txtConnection.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
                                    }
                                    clearAllUi();
                                    updateUi(null);

                                    btnConnectForce.setEnabled(true);
                                    btnConnectForce.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorWhite));

                                    invalidateOptionsMenu();
                                    connected = false;

                                    handlerConnect.removeCallbacks(runnableConnect);
                                    handlerConnect.postDelayed(runnableConnect, DELAY_SMALL / 2);

                                    pollSuccess = false;
                                    stopPoll();
                                }

                            }
                        });
                    }
                });
        // Detection: updateUi runs first for any reader and disables controls for an unsupported
        // one, which is then disconnected. A supported reader becomes mBluetoothReader before
        // setListener and activateReader, which both work on that field.
        mBluetoothReaderManager = new BluetoothReaderManager();
        mBluetoothReaderManager
                .setOnReaderDetectionListener(new BluetoothReaderManager.OnReaderDetectionListener() {
                    @Override
                    public void onReaderDetection(BluetoothReader reader) {
                        updateUi(reader);
                        if (reader instanceof Acr3901us1Reader) {
                            Log.v(TAG, "On Acr3901us1Reader Detected.");
                        } else if (reader instanceof Acr1255uj1Reader) {
                            Log.v(TAG, "On Acr1255uj1Reader Detected.");
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivity.this, "The device is not supported!",
                                            Toast.LENGTH_SHORT).show();
                                    Log.v(TAG, "Disconnect reader!!!");
                                    disconnectReader();
                                    updateConnectionState(BluetoothProfile.STATE_DISCONNECTED);
                                }
                            });
                            return;
                        }
                        mBluetoothReader = reader;

                        setListener(reader);
                        activateReader(reader);
                    }
                });
    }

    /**
     * Without a GATT client the state goes straight to DISCONNECTED; otherwise it becomes
     * DISCONNECTING and GATT is asked to disconnect, and the callback later reports DISCONNECTED.
     * Both paths schedule a reconnect through updateConnectionState.
     */
    private void disconnectReader() {
        if (mBluetoothGatt == null) {
            updateConnectionState(BluetoothProfile.STATE_DISCONNECTED);
            return;
        }
        handlerConnect.removeCallbacks(runnableConnect);
        updateConnectionState(BluetoothProfile.STATE_DISCONNECTING);
        mBluetoothGatt.disconnect();
    }

    // Convert battery level value to string.
    private String getBatteryLevelString(int batteryLevel) {

        // Only 0 to 100 count as a level: 57 gives 57%, while -1 or 101 give Unknown.
        if (batteryLevel >= 0 && batteryLevel <= 100) {
            return String.valueOf(batteryLevel) + "%";
        } else {
            return "Unknown.";
        }
    }

    // Convert card status to string and update the card indicator.
    private String getCardStatusString(int status) {
        // Present, powered and power-saving colour the card label dark and show the NFC image;
        // absent uses the red button colour and unknown states plain red, both hiding the image.
        // It touches views, so callers must be on the UI thread.
        if (status == BluetoothReader.CARD_STATUS_ABSENT) {
            txtCard.setTextColor(ContextCompat.getColor(this, R.color.colorBtnRed));
            viewImg.setVisibility(View.GONE);
            return "Absent.";
        } else if (status == BluetoothReader.CARD_STATUS_PRESENT) {
            txtCard.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            viewImg.setVisibility(View.VISIBLE);
            return "Present.";
        } else if (status == BluetoothReader.CARD_STATUS_POWERED) {
            txtCard.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            viewImg.setVisibility(View.VISIBLE);
            return "Powered.";
        } else if (status == BluetoothReader.CARD_STATUS_POWER_SAVING_MODE) {
            txtCard.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            viewImg.setVisibility(View.VISIBLE);
            return "Power saving mode.";
        } else {
            txtCard.setTextColor(ContextCompat.getColor(this, R.color.colorRed));
            viewImg.setVisibility(View.GONE);
            return "The card status is unknown.";
        }
    }

    // Convert error code to error message.
    private String getErrorString(int errorCode) {
        // Only the codes listed have messages; any other code gives Unknown error. The two
        // authentication messages both begin with Auth, which the APDU listener relies on to skip
        // them.
        if (errorCode == BluetoothReader.ERROR_SUCCESS) {
            return "";
        } else if (errorCode == 1) {
            return "The checksum is invalid.";
        } else if (errorCode == 2) {
            return "The data length is invalid.";
        } else if (errorCode == 3) {
            return "The command is invalid.";
        } else if (errorCode == 4) {
            return "The command ID is unknown.";
        } else if (errorCode == BluetoothReader.ERROR_CARD_OPERATION) {
            return "The card operation failed.";
        } else if (errorCode == 6) {
            return "Authentication is required.";
        } else if (errorCode == 7) {
            return "The battery is low.";
        } else if (errorCode == 1000) {
            return "Error characteristic is not found.";
        } else if (errorCode == 1001) {
            return "Write command to reader is failed.";
        } else if (errorCode == 1002) {
            return "Timeout.";
        } else if (errorCode == BluetoothReader.ERROR_AUTHENTICATION_FAILED) {
            return "Authentication is failed.";
        } else if (errorCode == 1005) {
            return "Undefined error.";
        } else if (errorCode == 1006) {
            return "Received data error.";
        } else if (errorCode == 1007) {
            return "The command failed.";
        } else {
            return "Unknown error.";
        }
    }

    /**
     * Gives the label text shown while a 3901 reader bonds.
     */
    private String getBondingStatusString(int bondStatus) {
        if (bondStatus == BluetoothDevice.BOND_BONDED) {
            return "BOND BONDED";
        } else if (bondStatus == BluetoothDevice.BOND_NONE) {
            return "BOND NONE";
        } else if (bondStatus == BluetoothDevice.BOND_BONDING) {
            return "BOND BONDING";
        } else {
            return "BOND UNKNOWN.";
        }
    }

    /**
     * 0, 254 and 255 have their own messages; every other value, e.g. 120, reports a low battery.
     */
    private String getBatteryStatusString(int batteryStatus) {
        if (batteryStatus == 0) {
            return "No battery.";
        } else if (batteryStatus == 254) {
            return "The battery is full.";
        } else if (batteryStatus == 255) {
            return "The USB is plugged.";
        } else {
            return "The battery is low.";
        }
    }

    /**
     * On success the reply bytes become hex through Utils.toHexString, or empty text when no bytes
     * came; otherwise it returns the error message. Callers tell error text from hex only by its
     * content.
     */
    private String getResponseString(byte[] response, int errorCode) {
        String text = "";
        if (errorCode == BluetoothReader.ERROR_SUCCESS) {
            if (response != null && response.length > 0) {
                text = Utils.toHexString(response);
            }
        } else {
            text = getErrorString(errorCode);
        }
        return text;
    }

    /**
     * The one place that records mConnectState and updates both connection labels, the progress
     * spinner and the force-connect button, then rebuilds the menu. CONNECTING, DISCONNECTING and
     * DISCONNECTED show the NFC overlay unless the login dialog is up. DISCONNECTING and
     * DISCONNECTED schedule runnableConnect in 5 s, which retries only while active and not
     * connected; DISCONNECTED also clears reader data and disables the reader controls.
     */
    private void updateConnectionState(int state) {
        mConnectState = state;
        if (state == BluetoothProfile.STATE_CONNECTING) {
            if (loginDialog != null && !loginDialog.isShowing())
                layoutNFCDevice.setVisibility(View.VISIBLE);
            mTxtConnectionState.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
            mTxtConnectionState.setText(R.string.connecting);
            viewProgress.setVisibility(View.VISIBLE);

            txtConnection.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
            txtConnection.setText(R.string.connecting);
            btnConnectForce.setEnabled(false);
            btnConnectForce.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorGray_));
        } else if (state == BluetoothProfile.STATE_CONNECTED) {
            mTxtConnectionState.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
            mTxtConnectionState.setText(R.string.connected);

            txtConnection.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
            txtConnection.setText(R.string.connected);
            btnConnectForce.setEnabled(false);
            viewProgress.setVisibility(View.INVISIBLE);
            btnConnectForce.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorBtnGray));
        } else if (state == BluetoothProfile.STATE_DISCONNECTING) {
            if (loginDialog != null && !loginDialog.isShowing())
                layoutNFCDevice.setVisibility(View.VISIBLE);
            mTxtConnectionState.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorRed));
            mTxtConnectionState.setText(R.string.disconnecting);

            txtConnection.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorRed));
            txtConnection.setText(R.string.disconnecting);
            handlerConnect.removeCallbacks(runnableConnect);
            handlerConnect.postDelayed(runnableConnect, DELAY_SMALL / 2);
            btnConnectForce.setEnabled(false);
            viewProgress.setVisibility(View.VISIBLE);
            btnConnectForce.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorGray_));
        } else {
            if (loginDialog != null && !loginDialog.isShowing())
                layoutNFCDevice.setVisibility(View.VISIBLE);
            mTxtConnectionState.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorRed));
            mTxtConnectionState.setText(R.string.disconnected);

            txtConnection.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorRed));
            txtConnection.setText(R.string.disconnected);

            handlerConnect.removeCallbacks(runnableConnect);
            handlerConnect.postDelayed(runnableConnect, DELAY_SMALL / 2);

            clearAllUi();
            viewProgress.setVisibility(View.INVISIBLE);
            updateUi(null);

            btnConnectForce.setEnabled(true);
            btnConnectForce.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorWhite));
        }
        invalidateOptionsMenu();
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * catching it lets onDestroy carry on.
     */
    protected void unregisterNetworkChanges() {
        try {
            unregisterReceiver(mNetworkReceiver);
            regService = false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
