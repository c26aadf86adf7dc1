/*
 * Runs the exit-gate screen end to end under Robolectric, with Bluetooth devices from shadows and
 * HTTP calls answered by the ParkingServerRule server. Setup records one card entering through an
 * in gate, moves the server clock on 95 minutes and builds MainActivity. It then connects the
 * reader over GATT and waits until BluetoothReaderManager has detected it and the panel buttons
 * are enabled. Tests log in through the PIN dialog, present cards and pick a vehicle type, then
 * check the charge, counts, popups and printed receipt. They also check the reader panel, printer
 * and network handling, timers across pause and resume, and the two device pickers.
 */
package com.jalrilia.nfc_h.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.os.ParcelUuid;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.acs.bluetooth.Acr1255uj1Reader;
import com.acs.bluetooth.BluetoothReader;
import com.acs.bluetooth.BluetoothReaderManager;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalrilia.nfc_h.ParkingServerRule;
import com.jalrilia.nfc_h.R;
import com.jalrilia.nfc_h.api.APIHelper;
import com.jalrilia.nfc_h.api.request.helper.impl.TrackRequestHelperImpl;
import com.jalrilia.nfc_h.api.response.Ancestor;
import com.jalrilia.nfc_h.api.response.Error;
import com.jalrilia.nfc_h.modal.VehicleAvailability;
import com.jalrilia.nfc_h.ui.adapter.VehicleCountAdapter;
import com.jalrilia.nfc_h.util.Constants;
import com.jalrilia.nfc_h.util.UserSessionManager;
import com.jalrilia.nfc_h.util.Utils;
import com.robinhood.ticker.TickerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import static com.jalrilia.nfc_h.ParkingServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The exit gate with the reader stand-in and the server stand-in
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Addresses of the reader and printer devices; the session is pointed at them in setup, and
     * the reader's reappears as the system id in the panel test.
     */
    private static final String READER = "AA:BB:CC:DD:EE:01";
    private static final String PRINTER = "AA:BB:CC:DD:EE:02";
    /**
     * Key loaded into the detected reader in setup. The authenticate test succeeds when this same
     * key is typed as hex and fails with a different one.
     */
    private static final byte[] MASTER_KEY = {0x41, 0x43, 0x52, 0x31, 0x32, 0x35, 0x35, 0x55, 0x2D, 0x4A, 0x31, 0x20, 0x41, 0x75, 0x74, 0x68};

    /**
     * A fresh server per test, so the entry recorded in setup and its clock shift do not carry
     * over.
     */
    @Rule
    public ParkingServerRule serverRule = new ParkingServerRule();

    /**
     * controller is kept so tests can pause and resume the screen; activity, reader and
     * readerDevice are filled in setup and used by the helpers.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private BluetoothReader reader;

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    /**
     * Writes into an EditText, used for the command and key fields that the screen reads when a
     * card arrives or a button is clicked.
     */
    private void type(int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private BluetoothDevice readerDevice;

    @Before
    public void openExitGate() throws Exception {
        // Turns the adapter on and names the reader device with the same name the session is
        // given, so the screen finds a matching device.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        readerDevice = adapter.getRemoteDevice(READER);
        shadowOf(readerDevice).setName("ACR1255U-J1-006170");
        UserSessionManager.getInstance().nfcDevice("ACR1255U-J1-006170", READER);
        BluetoothDevice printer = adapter.getRemoteDevice(PRINTER);
        shadowOf(printer).setName("Receipt printer");
        // Gives the printer the serial port profile UUID that an RFCOMM connection to it can use.
        shadowOf(printer).setUuids(new ParcelUuid[]{ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB")});
        UserSessionManager.getInstance().printerDevice(PRINTER);

        // the card 04A22B11 came in an hour and a half ago
        final boolean[] entered = {false};
        // Records an entry for card 04A22B11 at GATE-IN on the server and waits for the reply, so
        // the exit tests have a parked car to charge.
        new TrackRequestHelperImpl().getCardInOut("GATE-IN", "04A22B11", Constants.LOCATION_ID, new APIHelper.PostManResponseListener() {
            @Override
            public void onResponse(Ancestor ancestor) {
                entered[0] = true;
            }

            @Override
            public void onError(Error error) {
            }
        });
        await(() -> entered[0]);
        // Moves the server clock forward 95 minutes, which the exit test expects to see as "95
        // min".
        serverRule.server.advanceMinutes(95);

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Reports the reader's GATT link as connected. The wait then holds until the manager has
        // detected the reader and the screen has enabled its battery button.
        shadowOf(readerDevice).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        await(() -> BluetoothReaderManager.getDetectedReader() != null && activity.findViewById(R.id.button_GetBatteryLevel).isEnabled());
        reader = BluetoothReaderManager.getDetectedReader();
        // The reader checks authentication against this key.
        reader.setMasterKey(MASTER_KEY);
    }

    /**
     * Fills the PIN dialog that the gate shows on start, presses login and waits until the dialog
     * closes.
     */
    private void login() throws Exception {
        MaterialDialog login = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) login.getCustomView().findViewById(R.id.txt_pin)).setText("1234");
        login.getCustomView().findViewById(R.id.btn_login).performClick();
        await(() -> !login.isShowing());
    }

    /**
     * Puts the read-UID command in the command field and presents a card with the given UID and an
     * answer-to-reset. It then waits until the card text shows the UID in spaced hex followed by
     * 90 00; for 04 A2 2B 11 that is "04 A2 2B 11 90 00".
     */
    private void present(byte... uid) throws Exception {
        type(R.id.editText_ADPU, "FF CA 00 00 00");
        reader.presentCard(uid, new byte[]{0x3B, (byte) 0x8F, (byte) 0x80, 0x01});
        String number = Utils.toHexString(uid) + " 90 00";
        await(() -> number.equals(text(R.id.textView_card).getText().toString()));
    }

    /**
     * Waits for all three vehicle-type rows to be laid out, then clicks the row at the given
     * position; position 0 gives "Car" in the exit test.
     */
    private void chooseVehicleType(int position) throws Exception {
        RecyclerView types = activity.findViewById(R.id.recycler_view_vehicle);
        await(() -> types.getChildCount() == 3);
        types.getChildAt(position).findViewById(R.id.item_layout).performClick();
    }

    /**
     * Returns the count for one availability label from the adapter's list, failing with that
     * label if it is absent.
     */
    private static int count(VehicleCountAdapter counts, String availability) {
        for (VehicleAvailability entry : counts.getList()) {
            if (entry.getAvailability().equals(availability)) {
                return entry.getCount();
            }
        }
        throw new AssertionError(availability);
    }

    @Test
    public void exitIsChargedForThePresentedCard() throws Exception {
        login();
        assertEquals("Nimal P", text(R.id.txt_user).getText().toString());
        // Four availability rows load from the server; before the exit one car is parked, the card
        // entered in setup.
        VehicleCountAdapter counts = (VehicleCountAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view_total)).getAdapter();
        await(() -> counts.getItemCount() == 4);
        assertEquals(1, count(counts, "Parked Car"));

        present((byte) 0x04, (byte) 0xA2, (byte) 0x2B, (byte) 0x11);
        chooseVehicleType(0);
        // The reference reads "-" until the charge arrives.
        await(() -> !text(R.id.txt_ref).getText().toString().equals("-"));
        assertEquals("REF1000", text(R.id.txt_ref).getText().toString());
        assertEquals("Car", text(R.id.txt_vehicle_type).getText().toString());
        assertEquals("95 min", text(R.id.txt_duration).getText().toString());
        // 95 minutes are charged 150.00, and the parked-car count then falls from 1 to 0.
        assertEquals("150.00", text(R.id.txt_amount).getText().toString());
        assertEquals("Nimal Perera", text(R.id.txt_operator_name).getText().toString());
        // The out time comes from the clock, so only its HH:mm:ss shape is checked.
        assertTrue(text(R.id.txt_out_time).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(0, count(counts, "Parked Car"));
    }

    @Test
    public void countsFollowTheServerInAnyOrder() throws Exception {
        VehicleCountAdapter counts = (VehicleCountAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view_total)).getAdapter();
        await(() -> counts.getItemCount() == 4);
        // Builds a reply listing the same four labels in reverse order with counts 13, 12, 11 and
        // 10, so matching rows by position instead of by label would give wrong counts.
        StringBuilder reply = new StringBuilder("[");
        for (int i = 3; i >= 0; i--) {
            reply.append(i < 3 ? "," : "").append("{\"availability\":\"").append(counts.getList().get(i).getAvailability())
                    .append("\",\"count\":").append(10 + i).append("}");
        }
        List<VehicleAvailability> reversed = new ObjectMapper().readValue(reply.append("]").toString(), new TypeReference<List<VehicleAvailability>>() {
        });
        // changeCount is private, so it is reached by reflection and given the parsed list.
        Method changeCount = MainActivity.class.getDeclaredMethod("changeCount", List.class);
        changeCount.setAccessible(true);
        changeCount.invoke(activity, reversed);
        assertEquals(4, counts.getItemCount());
        for (VehicleAvailability entry : reversed) {
            assertEquals(entry.getCount(), count(counts, entry.getAvailability()));
        }
        // The total ticker shows the sum, 10 + 11 + 12 + 13 = 46.
        assertEquals("46", ((TickerView) activity.findViewById(R.id.txt_total_count)).getText());
    }

    /**
     * Returns the message view of the latest dialog only while that dialog is showing, else null,
     * so await can poll until a popup is up.
     */
    private TextView popup() {
        MaterialDialog popup = (MaterialDialog) ShadowDialog.getLatestDialog();
        return popup != null && popup.isShowing() ? (TextView) popup.getCustomView().findViewById(R.id.txt_message) : null;
    }

    /**
     * The cast requires a plain ColorDrawable background.
     */
    private int background(TextView view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void refusedCardsShowTheirPopups() throws Exception {
        login();
        // A UID the server does not know gives "Invalid Card" on the accent colour.
        present((byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) 0x04);
        chooseVehicleType(0);
        await(() -> popup() != null);
        assertEquals("Invalid Card", popup().getText().toString());
        assertEquals(activity.getColor(R.color.colorAccent), background(popup()));

        present((byte) 0x04, (byte) 0xB3, (byte) 0x7C, (byte) 0x22);
        chooseVehicleType(1);
        // Matching on the text keeps the wait from passing on the earlier popup; card 04B37C22 is
        // refused with a message starting "Card already", shown in red.
        await(() -> popup() != null && popup().getText().toString().startsWith("Card already"));
        assertEquals(activity.getColor(R.color.colorRed), background(popup()));
    }

    @Test
    public void receiptGoesToThePairedPrinter() throws Exception {
        // Waits until the print button is visible before logging in.
        await(() -> activity.findViewById(R.id.btn_print).getVisibility() == View.VISIBLE);
        login();
        present((byte) 0x04, (byte) 0xA2, (byte) 0x2B, (byte) 0x11);
        chooseVehicleType(0);
        await(() -> text(R.id.txt_ref).getText().toString().equals("REF1000"));

        activity.findViewById(R.id.btn_print).performClick();
        // Reads, through the shadow's output sink, what the screen wrote to its private Bluetooth
        // socket.
        InputStream printed = shadowOf((BluetoothSocket) field("mBluetoothSocket")).getOutputStreamSink();
        StringBuilder receipt = new StringBuilder();
        // Each poll drains the bytes available so far, decodes them as ISO-8859-1 and stops once
        // the receipt has reached its Total line.
        await(() -> {
            byte[] bytes = new byte[printed.available()];
            receipt.append(new String(bytes, 0, printed.read(bytes, 0, bytes.length), StandardCharsets.ISO_8859_1));
            return receipt.toString().contains("Total");
        });
        // Both receipt lines are matched with their exact spacing.
        assertTrue(receipt.toString(), receipt.toString().contains("Ref No.         : REF1000"));
        assertTrue(receipt.toString(), receipt.toString().contains("Total   : 150.00"));
    }

    @Test
    public void printerLinkLossHidesThePrintButton() throws Exception {
        await(() -> activity.findViewById(R.id.btn_print).getVisibility() == View.VISIBLE);
        // Losing the reader's link leaves the print button visible; only the printer's disconnect
        // hides it and shows the connect button.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, readerDevice));
        await(() -> true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_print).getVisibility());

        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER);
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        await(() -> activity.findViewById(R.id.btn_print).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_connect).getVisibility());
    }

    @Implements(BluetoothDevice.class)
    public static class ShadowRefusingDevice extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            throw new IOException("refused");
        }
    }

    @Test
    @Config(shadows = ShadowRefusingDevice.class)
    public void refusedPrinterSocketIsReported() throws Exception {
        // Waits for the screen to log SocketClosed under its TAG after the refused socket, then
        // expects the retry toast.
        await(() -> ShadowLog.getLogsForTag(MainActivity.TAG).stream().anyMatch(log -> log.msg.equals("SocketClosed")));
        assertEquals("Printer Not Connected! Please try again", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads a private MainActivity field of the current activity by reflection.
     */
    private Object field(String name) throws Exception {
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    @Test
    public void pausedGateStopsReconnectingAndStartsAgainOnReturn() throws Exception {
        Handler connect = (Handler) field("handlerConnect");
        Runnable reconnect = (Runnable) field("runnableConnect");
        // After pause and a minute of main-looper time, the reconnect runnable is no longer
        // queued. Resume queues it again, together with runnableStrength on handlerStr.
        controller.pause();
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertFalse(connect.hasCallbacks(reconnect));

        controller.resume();
        assertTrue(connect.hasCallbacks(reconnect));
        assertTrue(((Handler) field("handlerStr")).hasCallbacks((Runnable) field("runnableStrength")));
    }

    @Test
    public void printerIsPickedFromThePairedDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> paired = new HashSet<>();
        paired.add(adapter.getRemoteDevice(PRINTER));
        shadowOf(adapter).setBondedDevices(paired);
        // Clears the saved printer first. Clicking the only paired device then saves its address,
        // returns it as DeviceAddress and finishes the list.
        UserSessionManager.getInstance().printerDevice("");
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        ListView devices = list.findViewById(R.id.list_devices);
        devices.performItemClick(null, 0, 0);
        assertEquals(PRINTER, UserSessionManager.getInstance().printerDevice());
        assertEquals(PRINTER, shadowOf(list).getResultIntent().getStringExtra("DeviceAddress"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void readerIsPickedFromTheScan() {
        UserSessionManager.getInstance().nfcDevice("", "");
        DeviceScanActivity scan = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        // Feeds one scan result for the reader through the adapter's single LE scan callback and
        // runs the main looper so the list shows it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(readerDevice, -60, new byte[0]);
        ShadowLooper.idleMainLooper();
        ListView devices = scan.findViewById(R.id.list_devices);
        // Each entry is the device name and address on two lines. Clicking it saves both in the
        // session and starts MainActivity.
        assertEquals("ACR1255U-J1-006170\n" + READER, devices.getAdapter().getItem(0));
        devices.performItemClick(null, 0, 0);
        assertEquals(READER, UserSessionManager.getInstance().nfcDeviceAddress());
        assertEquals("ACR1255U-J1-006170", UserSessionManager.getInstance().nfcDeviceName());
        assertEquals(MainActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongMasterKeyFails() throws Exception {
        // Any key other than the reader's gives "Authentication Failed!".
        type(R.id.editText_Master_Key, "00 11 22 33");
        activity.findViewById(R.id.button_Authenticate).performClick();
        await(() -> text(R.id.textView_Authentication).getText().toString().equals("Authentication Failed!"));
    }

    @Test
    public void readerPanelShowsTheReadersAnswers() throws Exception {
        type(R.id.editText_Master_Key, Utils.toHexString(MASTER_KEY));
        activity.findViewById(R.id.button_Authenticate).performClick();
        await(() -> text(R.id.textView_Authentication).getText().toString().equals("Authentication Success!"));

        present((byte) 0x04, (byte) 0xA2, (byte) 0x2B, (byte) 0x11);
        // The response view shows the reply to the read-UID command in the field, the UID followed
        // by 90 00.
        assertEquals("04 A2 2B 11 90 00", text(R.id.textView_Response).getText().toString());
        type(R.id.editText_ADPU, "00 A4 04 00");
        activity.findViewById(R.id.button_TransmitADPU).performClick();
        await(() -> text(R.id.textView_Response).getText().toString().equals("6D 00"));

        ((Acr1255uj1Reader) reader).setBatteryLevel(80);
        activity.findViewById(R.id.button_GetBatteryLevel).performClick();
        await(() -> text(R.id.textView_BatteryLevel2).getText().toString().equals("80%"));

        reader.setDeviceInfo(BluetoothReader.DEVICE_INFO_MANUFACTURER_NAME_STRING, "Reader Maker");
        reader.setDeviceInfo(BluetoothReader.DEVICE_INFO_FIRMWARE_REVISION_STRING, "FW 1.0");
        activity.findViewById(R.id.button_GetInfo).performClick();
        await(() -> text(R.id.textView_Manufacturer).getText().toString().equals("Reader Maker"));
        // The model number shows the device name, and the system id shows the reader's address in
        // spaced hex.
        assertEquals("ACR1255U-J1-006170", text(R.id.textView_ModelNumber).getText().toString());
        assertEquals("FW 1.0", text(R.id.textView_FirmwareRevision).getText().toString());
        assertEquals("AA BB CC DD EE 01", text(R.id.textView_SystemId).getText().toString());

        activity.findViewById(R.id.button_GetCardStatus).performClick();
        await(() -> text(R.id.textView_SlotStatus).getText().toString().equals("Present."));

        // Counts escape commands before the third of four power options, "0 dBm", is picked;
        // picking it must send at least one more.
        int sent = reader.getEscapeCommands().size();
        activity.findViewById(R.id.button_SetTxPower).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog power = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, power.getListView().getAdapter().getCount());
        assertEquals("0 dBm", power.getListView().getAdapter().getItem(2));
        power.getListView().performItemClick(null, 2, 2);
        assertTrue(reader.getEscapeCommands().size() > sent);
    }

    @Test
    public void connectivityChangesShowAndHideTheNoNetworkView() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Clears the active network and broadcasts the change to show the no-network view, then
        // restores the saved network to hide it again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> activity.findViewById(R.id.layout_no_network).getVisibility() == View.VISIBLE);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> activity.findViewById(R.id.layout_no_network).getVisibility() == View.GONE);
    }
}
