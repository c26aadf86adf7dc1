/*
 * Drives the card history screen and its detail screen through Robolectric, against the HTTP
 * server that ParkingServerRule provides, and checks what the lists show once the replies arrive.
 * The first test follows one tapped card from the list into NfcSingleHistoryActivity, using the
 * intent that the list starts. It then points the session at a local server whose reply carries no
 * data, and it counts finished Volley requests to know when that reply has been handled. The
 * second test uses a server started from an empty seed and expects the no-data view in place of
 * the list.
 */
package com.jalrilia.nfc_h.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.RequestQueue;
import com.jalrilia.nfc_h.ParkingServerRule;
import com.jalrilia.nfc_h.R;
import com.jalrilia.nfc_h.api.APIHelper;
import com.jalrilia.nfc_h.modal.CardHistory;
import com.jalrilia.nfc_h.modal.VehicleDetails;
import com.jalrilia.nfc_h.ui.adapter.CardHistoryAdapter;
import com.jalrilia.nfc_h.ui.adapter.CardSingleHistoryAdapter;
import com.jalrilia.nfc_h.ui.adapter.CardVehicleHistoryAdapter;
import com.jalrilia.nfc_h.util.UserSessionManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import parkingserver.ParkingServer;

import static com.jalrilia.nfc_h.ParkingServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

// The card history; a tapped card opens its owner details and vehicles
@RunWith(RobolectricTestRunner.class)
public class NfcHistoryActivityTest {

    /**
     * The assertions below expect this rule's server to hold two cards, with the second, NFC-0002,
     * owned by Ayesha Fernando and holding vehicle BBK-5678.
     */
    @Rule
    public ParkingServerRule serverRule = new ParkingServerRule();

    @Test
    public void tappedCardShowsItsOwnerAndVehicles() throws Exception {
        NfcHistoryActivity activity = Robolectric.buildActivity(NfcHistoryActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The rows fill only after the server reply, so the test waits for both of them rather
        // than checking right after setup.
        await(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.no_data_layout).getVisibility());

        // The click goes to the row's item_layout child, and index 1 is the second card, which the
        // assertion below expects to be NFC-0002.
        list.getChildAt(1).findViewById(R.id.item_layout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NfcSingleHistoryActivity.class.getName(), intent.getComponent().getClassName());
        // The chosen CardHistory travels as a serializable extra under the key
        // "parse_prescription", and the detail screen reads it from there.
        assertEquals("NFC-0002", ((CardHistory) intent.getSerializableExtra("parse_prescription")).getNfcRef());

        // Building the detail activity from the captured intent lets it receive the same extra
        // that the list put in.
        NfcSingleHistoryActivity single = Robolectric.buildActivity(NfcSingleHistoryActivity.class, intent).setup().get();
        final CardSingleHistoryAdapter owners = (CardSingleHistoryAdapter) ((RecyclerView) single.findViewById(R.id.recycler_view)).getAdapter();
        await(() -> owners.getItemCount() == 1);
        assertEquals("Ayesha Fernando", owners.getList().get(0).getCardOwner());
        // The vehicles are read without a wait of their own, so the test relies on them being
        // filled no later than the owner.
        List<VehicleDetails> vehicles = ((CardVehicleHistoryAdapter) ((RecyclerView) single.findViewById(R.id.recycler_view2)).getAdapter()).getList();
        assertEquals("BBK-5678", vehicles.get(0).getCovNumber());

        single.findViewById(R.id.btn_back_close).performClick();
        // Back does more than finish the screen: it starts the history list again.
        assertEquals(NfcHistoryActivity.class.getName(), shadowOf(single).getNextStartedActivity().getComponent().getClassName());

        // a reply without data, as for a card the server does not know, leaves the lists empty
        HttpServer noData = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the OS pick a free port, which is read back from getAddress() below. Every
        // path gets the same body, with status true and data null.
        noData.createContext("/", exchange -> {
            byte[] body = "{\"status\":true,\"message\":\"Success\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
            // Passing the body length gives a fixed-length response, which is then written in
            // full.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        noData.start();
        // With data null nothing on screen changes, so there is no view to wait on. APIHelper's
        // private queue is reached by reflection so that finished requests can be counted instead.
        Field queue = APIHelper.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        // A one-element array lets the lambda increment a count that the test can read.
        final int[] finished = {0};
        // Volley calls this after a request finishes, which comes after its response has been
        // delivered.
        RequestQueue.RequestFinishedListener<Object> onFinished = request -> finished[0]++;
        ((RequestQueue) queue.get(APIHelper.getInstance())).addRequestFinishedListener(onFinished);
        try {
            UserSessionManager.getInstance().alternativeUrl("http://127.0.0.1:" + noData.getAddress().getPort());
            NfcSingleHistoryActivity unknown = Robolectric.buildActivity(NfcSingleHistoryActivity.class, intent).setup().get();
            // The list is checked only after at least one request has finished, so an empty
            // adapter cannot pass merely because no reply has arrived yet.
            await(() -> finished[0] >= 1);
            assertEquals(0, ((RecyclerView) unknown.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        } finally {
            ((RequestQueue) queue.get(APIHelper.getInstance())).removeRequestFinishedListener(onFinished);
            // The queue belongs to the instance that APIHelper.getInstance returns, so the
            // listener is taken off rather than left counting, and the server stops with no delay.
            noData.stop(0);
        }
    }

    @Test
    public void emptyHistoryShowsTheNoDataView() throws Exception {
        // The replies from this server, started from empty-seed.json, replace those of the rule's
        // server once the session URL points to it.
        ParkingServer empty = ParkingServer.start(0, "empty-seed.json");
        try {
            UserSessionManager.getInstance().alternativeUrl(empty.getUrl());
            NfcHistoryActivity activity = Robolectric.buildActivity(NfcHistoryActivity.class).setup().get();
            // The no-data layout appears only after the empty reply, so the test waits for it
            // before checking that the list is hidden and empty.
            await(() -> activity.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
            assertEquals(0, ((CardHistoryAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter()).getItemCount());
        } finally {
            empty.stop();
        }
    }
}
