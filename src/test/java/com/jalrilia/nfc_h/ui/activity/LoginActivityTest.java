/*
 * Runs the launcher's login screen against the server from ParkingServerRule. Each test waits
 * until the device id reaches the session before reading the PIN dialog. The tests cover an empty
 * PIN rejected on the field, and a fetched operator's PIN opening the home screen and finishing
 * the launcher. They also cover a PIN matching nobody, which leaves the dialog up and shows a
 * toast.
 */
package com.jalrilia.nfc_h.ui.activity;

import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrilia.nfc_h.ParkingServerRule;
import com.jalrilia.nfc_h.R;
import com.jalrilia.nfc_h.util.UserSessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.jalrilia.nfc_h.ParkingServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * As a JUnit rule, a server is set up around each test, and the launcher's start-up requests
     * are answered by it.
     */
    @Rule
    public ParkingServerRule serverRule = new ParkingServerRule();

    /**
     * Builds and starts the launcher, then blocks until the session holds the device id GATE-01,
     * so the start-up fetch has run before the latest dialog is read as the PIN dialog.
     */
    private MaterialDialog start() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        await(() -> "GATE-01".equals(UserSessionManager.getInstance().getDeviceID()));
        // activity is set only after the wait, so every test calls start before touching it.
        activity = controller.get();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private LoginActivity activity;

    /**
     * Types the PIN and presses the login button, both found in the dialog's custom view rather
     * than in the activity.
     */
    private void login(MaterialDialog dialog, String pin) {
        ((EditText) dialog.getCustomView().findViewById(R.id.txt_pin)).setText(pin);
        dialog.getCustomView().findViewById(R.id.btn_login).performClick();
    }

    // The launcher opens with its PIN dialog; an empty PIN is refused on the field
    @Test
    public void emptyPinIsRefused() throws Exception {
        MaterialDialog dialog = start();
        assertTrue(dialog.isShowing());
        login(dialog, "");
        EditText pin = dialog.getCustomView().findViewById(R.id.txt_pin);
        assertEquals("Enter Your Pin", pin.getError().toString());
    }

    // The offline bundle is fetched; a fetched operator's PIN opens the home screen
    @Test
    public void fetchedOperatorLogsIn() throws Exception {
        MaterialDialog dialog = start();
        // These session values come from the data fetched at start-up, so they are present before
        // any login.
        assertEquals("City Centre Car Park", UserSessionManager.getInstance().getLocName());
        assertEquals("011 234 5678", UserSessionManager.getInstance().getHotNo());
        // This PIN must match an operator from that data. Success starts InOutActivity, stores the
        // operator in the session and finishes the launcher.
        login(dialog, "1234");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InOutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Nimal Perera", UserSessionManager.getInstance().getOperator().getLoName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownPinStays() throws Exception {
        MaterialDialog dialog = start();
        // A PIN matching no fetched operator shows a toast, starts nothing and leaves the dialog
        // open for another try.
        login(dialog, "5555");
        assertEquals("Operator not found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(dialog.isShowing());
    }
}
