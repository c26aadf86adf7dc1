/*
 * Checks the owner lookup screen, which takes its NIC and owner type from UserSessionManager
 * rather than from an intent. The rule's server is expected to know NIC 851234567V under type IN,
 * as Sunil Silva with vehicle CAB-1234. The same NIC under type OUT is expected to produce an
 * "Owner not found" toast.
 */
package com.jalrilia.nfc_h.ui.activity;

import android.support.v7.widget.RecyclerView;

import com.jalrilia.nfc_h.ParkingServerRule;
import com.jalrilia.nfc_h.R;
import com.jalrilia.nfc_h.ui.adapter.CardOwnerVehicleHistoryAdapter;
import com.jalrilia.nfc_h.ui.adapter.CardSingleHistoryAdapter;
import com.jalrilia.nfc_h.util.UserSessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.jalrilia.nfc_h.ParkingServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

// The owner of the stored NIC and type, with the owner's vehicles
@RunWith(RobolectricTestRunner.class)
public class NfcOwnerHistoryActivityTest {

    @Rule
    public ParkingServerRule serverRule = new ParkingServerRule();

    /**
     * Both values are stored before buildActivity, so they are already in place when setup() runs
     * the activity.
     */
    private NfcOwnerHistoryActivity open(String nic, String type) {
        UserSessionManager.getInstance().setNicContent(nic);
        UserSessionManager.getInstance().setOwnerContent(type);
        return Robolectric.buildActivity(NfcOwnerHistoryActivity.class).setup().get();
    }

    @Test
    public void listsOwnerAndVehicles() throws Exception {
        NfcOwnerHistoryActivity activity = open("851234567V", UserSessionManager.IN);
        RecyclerView owners = activity.findViewById(R.id.recycler_view);
        // The owner row arrives with the server reply, so the test waits on the adapter count. The
        // vehicle list is then read without a wait.
        await(() -> ((CardSingleHistoryAdapter) owners.getAdapter()).getItemCount() == 1);
        assertEquals("Sunil Silva", ((CardSingleHistoryAdapter) owners.getAdapter()).getList().get(0).getCardOwner());
        RecyclerView vehicles = activity.findViewById(R.id.recycler_view2);
        assertEquals("CAB-1234", ((CardOwnerVehicleHistoryAdapter) vehicles.getAdapter()).getList().get(0).getCovNumber());

        activity.findViewById(R.id.btn_back_close).performClick();
        // Back starts InOutActivity rather than returning to a previous screen.
        assertEquals(InOutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownerOfTheOtherTypeIsNotFound() throws Exception {
        open("851234567V", UserSessionManager.OUT);
        // The toast also follows the reply, so the latest toast is polled until it matches.
        await(() -> "Owner not found".equals(ShadowToast.getTextOfLatestToast()));
    }
}
