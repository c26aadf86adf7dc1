/*
 * Exercises TrackRequestHelperImpl end to end against the server that ParkingServerRule starts
 * afresh for each test, seeded from seed.json. Each call gets its own Reply, whose await idles the
 * main looper until Volley delivers either a parsed Ancestor or an Error. The test then casts the
 * Ancestor to the expected response type and checks its data, or it checks the Error's message.
 * Some tests also move the server's clock or read what the server received.
 */
package com.jalrilia.nfc_h.api;

import com.jalrilia.nfc_h.ParkingServerRule;
import com.jalrilia.nfc_h.api.request.helper.impl.TrackRequestHelperImpl;
import com.jalrilia.nfc_h.api.response.Ancestor;
import com.jalrilia.nfc_h.api.response.CardHistoryResponse;
import com.jalrilia.nfc_h.api.response.Error;
import com.jalrilia.nfc_h.api.response.GetReservationResponse;
import com.jalrilia.nfc_h.api.response.InCardListResponse;
import com.jalrilia.nfc_h.api.response.OfflineResponse;
import com.jalrilia.nfc_h.api.response.OperatorLoginResponse;
import com.jalrilia.nfc_h.api.response.VehicleAvailabilityResponse;
import com.jalrilia.nfc_h.api.response.VehicleDetailsResponse;
import com.jalrilia.nfc_h.api.response.VehicleOutResponse;
import com.jalrilia.nfc_h.api.response.VehicleTypesResponse;
import com.jalrilia.nfc_h.modal.Offline;
import com.jalrilia.nfc_h.modal.OwnerDetailsMain;
import com.jalrilia.nfc_h.modal.Sync;
import com.jalrilia.nfc_h.modal.VehicleAvailability;
import com.jalrilia.nfc_h.modal.VehicleOut;
import com.jalrilia.nfc_h.modal.db.Charge;
import com.jalrilia.nfc_h.modal.db.ParkingCount;
import com.jalrilia.nfc_h.util.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.jalrilia.nfc_h.ParkingServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// Every call reaches the server stand-in and comes back parsed, or as an Error
@RunWith(RobolectricTestRunner.class)
public class TrackRequestHelperImplTest {

    /**
     * Same value as the ANDROID_ID that TestNFCApplication writes.
     */
    private static final String DEVICE = "a1b2c3d4e5f60718";
    /**
     * Sent as it stands, spaces included; the in-card test shows the server listing it in a
     * different, compact form.
     */
    private static final String CARD = "04 A2 2B 11 90 00";

    @Rule
    public ParkingServerRule serverRule = new ParkingServerRule();

    /**
     * JUnit builds a new test instance for each test, so each test has its own helper and its own
     * rule.
     */
    private final TrackRequestHelperImpl helper = new TrackRequestHelperImpl();

    /**
     * Collects the one reply of a call.
     */
    static class Reply implements APIHelper.PostManResponseListener {
        Ancestor response;
        Error error;

        @Override
        public void onResponse(Ancestor ancestor) {
            response = ancestor;
        }

        @Override
        public void onError(Error error) {
            this.error = error;
        }

        Reply await() throws Exception {
            // Done once either callback has fired; a reply that never comes fails the test after
            // ten seconds.
            ParkingServerRule.await(() -> response != null || error != null);
            return this;
        }
    }

    /**
     * Finds the entry labelled "Parked " plus the type, e.g. "Parked Car". If the reply has no
     * such entry, the test fails rather than getting 0.
     */
    private static int parked(List<VehicleAvailability> counts, String type) {
        for (VehicleAvailability count : counts) {
            if (count.getAvailability().equals("Parked " + type)) {
                return count.getCount();
            }
        }
        throw new AssertionError("no count for " + type);
    }

    @Test
    public void entryThenExitIsChargedByTheRule() throws Exception {
        Reply entry = new Reply();
        helper.getCardInOut(DEVICE, CARD, Constants.LOCATION_ID, entry);
        VehicleOut in = ((VehicleOutResponse) entry.await().response).getData();
        // The entry reply is a VehicleOut as well, carrying the reference and the counts after the
        // entry.
        assertEquals(1, parked(in.getvehicleAvailabilities(), "Car"));

        // Moves the server clock on by 95 minutes so the stay has a known length. The exit then
        // reports "95 min" and the price the server's rule sets for that stay, "150.00".
        serverRule.server.advanceMinutes(95);
        Reply exit = new Reply();
        // Exits with the same card, so the reply must carry the entry's reference.
        helper.vehicleOut("1", DEVICE, CARD, Constants.LOCATION_ID, exit);
        VehicleOut out = ((VehicleOutResponse) exit.await().response).getData();
        assertEquals(in.getReference(), out.getReference());
        assertEquals("Car", out.getVehicle_type());
        assertEquals("95 min", out.getDuration());
        assertEquals("150.00", out.getPrice());
        assertEquals(0, parked(out.getvehicleAvailabilities(), "Car"));

        Reply counts = new Reply();
        // A separate availability request must agree with the exit reply, with no Car left parked.
        helper.getAvailability(Constants.LOCATION_ID, counts);
        assertEquals(0, parked(((VehicleAvailabilityResponse) counts.await().response).getData(), "Car"));
    }

    @Test
    public void entryByTrackVehicleAnswersTrueAndTheCardIsIn() throws Exception {
        Reply entry = new Reply();
        helper.trackVehicle(Constants.LOCATION_ID, CARD, "1", entry);
        // trackVehicle answers with a bare Boolean, so its data is read without a cast to a
        // response type.
        assertEquals(Boolean.TRUE, entry.await().response.getData());

        Reply in = new Reply();
        helper.getInCards(Constants.LOCATION_ID, in);
        assertEquals("04A22B11", ((InCardListResponse) in.await().response).getData().get(0).getNfcNumber());

        Reply again = new Reply();
        helper.trackVehicle(Constants.LOCATION_ID, CARD, "1", again);
        // A second entry of a card that is already in is refused, and the refusal arrives through
        // onError rather than as a false reply.
        assertEquals("Card already in", again.await().error.getMessage());
    }

    @Test
    public void refusalReachesOnErrorWithItsMessage() throws Exception {
        Reply noStay = new Reply();
        helper.vehicleOut("1", DEVICE, CARD, Constants.LOCATION_ID, noStay);
        // No entry came first, so the exit is refused, and the error body's status is false.
        assertEquals("Card already out", noStay.await().error.getMessage());
        assertFalse(noStay.error.getStatus());

        Reply unknown = new Reply();
        helper.vehicleOut("1", DEVICE, "01 02 03 04 90 00", Constants.LOCATION_ID, unknown);
        // A card the server does not know is refused with its own message.
        assertEquals("Invalid Card", unknown.await().error.getMessage());

        Reply wrongLocation = new Reply();
        helper.getCardHistory("99", wrongLocation);
        assertEquals("Unknown location", wrongLocation.await().error.getMessage());
    }

    @Test
    public void lookupsAreParsedIntoTheirTypes() throws Exception {
        Reply types = new Reply();
        helper.getVehicleTypes(Constants.LOCATION_ID, types);
        assertEquals("Car", ((VehicleTypesResponse) types.await().response).getData().getVehicleTypes().get(0).getVehicle());

        Reply history = new Reply();
        helper.getCardHistory(Constants.LOCATION_ID, history);
        // Index 1 is the second card in the history, so the order given by the seed must hold.
        assertEquals("NFC-0002", ((CardHistoryResponse) history.await().response).getData().get(1).getNfcRef());

        Reply owner = new Reply();
        helper.getOwnerDetails(Constants.LOCATION_ID, "NFC-0002", owner);
        OwnerDetailsMain details = ((VehicleDetailsResponse) owner.await().response).getData();
        assertEquals("Ayesha Fernando", details.getOwnerDetails().get(0).getCardOwner());
        assertEquals(2, details.getVehicleDetails().size());

        Reply reservations = new Reply();
        helper.getReserveHistory(Constants.LOCATION_ID, reservations);
        assertEquals("4821", ((GetReservationResponse) reservations.await().response).getData().get(0).getDigit());
    }

    @Test
    public void operatorLoginAndOfflineBundle() throws Exception {
        Reply login = new Reply();
        // A PIN the seed knows logs in and returns the operator; any other PIN is refused below.
        helper.operatorLogin(Constants.LOCATION_ID, "9876", login);
        assertEquals("Kamala", ((OperatorLoginResponse) login.await().response).getData().getLoName());

        Reply wrongPin = new Reply();
        helper.operatorLogin(Constants.LOCATION_ID, "0000", wrongPin);
        assertEquals("Invalid PIN", wrongPin.await().error.getMessage());

        Reply bundle = new Reply();
        // The offline bundle carries the device, operators, cards and prices in one reply, each
        // read through its own getter.
        helper.offlineData(DEVICE, Constants.LOCATION_ID, bundle);
        Offline offline = ((OfflineResponse) bundle.await().response).getData();
        assertEquals("GATE-01", offline.getDevice());
        assertEquals(2, offline.getOperators().size());
        assertEquals("04A22B11", offline.getCards().get(0).getNfcNumber());
        assertEquals(100.0, offline.getPrice().get(0).getPpInitPrice(), 0);
    }

    @Test
    public void syncOfAChargeIsStored() throws Exception {
        List<Charge> charges = new ArrayList<>();
        // One charge row with the card in compact form; an empty parking count list is sent along
        // with it.
        charges.add(new Charge("REF77", "04A22B11", "2026-12-18 10:00:00", "2026-12-18 11:35:30", "150", 1, "Car"));
        Reply sync = new Reply();
        helper.sync(new Sync(charges, Collections.<ParkingCount>emptyList()), sync);
        assertTrue((Boolean) sync.await().response.getData());
        // Checks what the server received: under the key "json" it holds the sync, whose
        // location_charges array carries the charge with the key lcReference.
        assertEquals("REF77", serverRule.server.getReceived().get(0).get("json").get("location_charges").get(0).get("lcReference").asText());
    }
}
