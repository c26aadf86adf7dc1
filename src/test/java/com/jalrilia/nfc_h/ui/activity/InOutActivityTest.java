/*
 * Drives the home screen under Robolectric with an operator session created before the activity is
 * built. It checks the shown operator name, the screen each button starts, and the owner-history
 * lookup that stores the NIC and the in or out choice in UserSessionManager. Each click is checked
 * through the next intent Robolectric records, without running the target screen.
 */
package com.jalrilia.nfc_h.ui.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrilia.nfc_h.R;
import com.jalrilia.nfc_h.util.UserSessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

// The home screen shows the operator and opens every screen
@RunWith(RobolectricTestRunner.class)
public class InOutActivityTest {

    private InOutActivity activity;

    /**
     * The session is created before setup because the first test reads the name straight after
     * setup.
     */
    @Before
    public void login() {
        UserSessionManager.getInstance().createOperator("{\"loID\":7,\"loName\":\"Nimal Perera\"}");
        activity = Robolectric.buildActivity(InOutActivity.class).setup().get();
    }

    /**
     * Clicks a button and returns the class name of the activity it started. If nothing was
     * started, getNextStartedActivity returns null and the test fails with a NullPointerException.
     */
    private String clickAndNext(int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsOperatorAndOpensEachScreen() {
        assertEquals("Nimal Perera", ((TextView) activity.findViewById(R.id.txt_user)).getText().toString());
        // buttons and screens are parallel arrays, so the button at index i must start the screen
        // at index i.
        int[] buttons = {R.id.btn_settings, R.id.btn_card_history, R.id.btn_print_history, R.id.btn_exit_gate};
        Class<?>[] screens = {SettingActivity.class, NfcHistoryActivity.class, PrintHistoryActivity.class, DeviceScanActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(screens[i].getName(), clickAndNext(buttons[i]));
        }
    }

    @Test
    public void ownerLookupStoresNicAndType() {
        ((EditText) activity.findViewById(R.id.txt_nic)).setText("907654321V");
        // Choosing the out radio before the click makes the session hold OUT. The second round
        // picks in and expects IN, so the choice is read on each click.
        activity.findViewById(R.id.radio_owner_out).performClick();
        assertEquals(NfcOwnerHistoryActivity.class.getName(), clickAndNext(R.id.btn_owner_history));
        assertEquals("907654321V", UserSessionManager.getInstance().getNicContent());
        assertEquals(UserSessionManager.OUT, UserSessionManager.getInstance().getOwnerContent());

        activity.findViewById(R.id.radio_owner_in).performClick();
        clickAndNext(R.id.btn_owner_history);
        assertEquals(UserSessionManager.IN, UserSessionManager.getInstance().getOwnerContent());
    }

    @Test
    public void emptyNicIsRefused() {
        // With the NIC field left empty, the click sets an error on the field and starts no
        // activity.
        activity.findViewById(R.id.btn_owner_history).performClick();
        assertEquals("Enter the NIC", ((EditText) activity.findViewById(R.id.txt_nic)).getError().toString());
        assertNull(shadowOf((Activity) activity).getNextStartedActivity());
    }
}
