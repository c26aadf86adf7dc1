/*
 * Checks the reservation list, which is loaded from the rule's server. A swipe reloads it after an
 * arrival changes a reservation's status. The second test drives VehicleCountAdapter directly to
 * check that only the "Reservation" count opens ReservationActivity, including after its holder is
 * rebound. The third test turns the network off and expects a toast, with no list loaded.
 */
package com.jalrilia.nfc_h.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.jalrilia.nfc_h.ParkingServerRule;
import com.jalrilia.nfc_h.R;
import com.jalrilia.nfc_h.api.request.helper.impl.TrackRequestHelperImpl;
import com.jalrilia.nfc_h.api.response.Ancestor;
import com.jalrilia.nfc_h.api.response.Error;
import com.jalrilia.nfc_h.api.APIHelper;
import com.jalrilia.nfc_h.modal.GetReservation;
import com.jalrilia.nfc_h.modal.VehicleAvailability;
import com.jalrilia.nfc_h.ui.adapter.ReservationAdapter;
import com.jalrilia.nfc_h.ui.adapter.VehicleCountAdapter;
import com.jalrilia.nfc_h.util.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static com.jalrilia.nfc_h.ParkingServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The server's reservations, reloaded by a swipe; nothing is requested without a network
@RunWith(RobolectricTestRunner.class)
public class ReservationActivityTest {

    /**
     * The server is expected to hold two reservations, the first with status "0" until its vehicle
     * arrives.
     */
    @Rule
    public ParkingServerRule serverRule = new ParkingServerRule();

    @Test
    public void listsAndReloadsReservations() throws Exception {
        ReservationActivity activity = Robolectric.buildActivity(ReservationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The test keeps this list object and polls it, so the wait relies on the adapter filling
        // the same list that it returned.
        final List<GetReservation> reservations = ((ReservationAdapter) list.getAdapter()).getList();
        await(() -> reservations.size() == 2);
        assertEquals("0", reservations.get(0).getStatus());

        // the reserved vehicle arrives, then a swipe reloads
        final boolean[] arrived = {false};
        // The arrival is sent through the app's own request helper. Only a successful reply sets
        // the flag, because onError does nothing, so a failed request shows up only as the wait
        // below never being met.
        new TrackRequestHelperImpl().vehicleArrival(Constants.LOCATION_ID, "4821", "1", new APIHelper.PostManResponseListener() {
            @Override
            public void onResponse(Ancestor ancestor) {
                arrived[0] = true;
            }

            @Override
            public void onError(Error error) {
            }
        });
        await(() -> arrived[0]);
        SwipeRefreshLayout refreshLayout = activity.findViewById(R.id.refresh_layout);
        // No swipe gesture is made. Instead, the listener stored in the private mListener field of
        // the support library's SwipeRefreshLayout is called directly, as a swipe would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
        // After the reload, the first reservation's status is expected to be "1", which shows the
        // reload fetched the post-arrival data.
        await(() -> "1".equals(((ReservationAdapter) list.getAdapter()).getList().get(0).getStatus()));
    }

    @Test
    public void onlyTheReservationCountOpensTheReservations() throws Exception {
        // Jackson builds two counts: "Reservation" with 2 at position 0 and "Parked Car" with 1 at
        // position 1.
        List<VehicleAvailability> counts = new ObjectMapper().readValue("[{\"availability\":\"Reservation\",\"count\":2},"
                + "{\"availability\":\"Parked Car\",\"count\":1}]", new TypeReference<List<VehicleAvailability>>() {
        });
        // A plain Activity serves as the context so that the start it receives is recorded by its
        // shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VehicleCountAdapter adapter = new VehicleCountAdapter(counts, activity, null);
        // The holder is created against a bare FrameLayout parent with view type 0.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.txt_type).performClick();
        assertEquals(ReservationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the same holder, recycled for the parked count
        adapter.onBindViewHolder(holder, 1);
        holder.itemView.findViewById(R.id.txt_type).performClick();
        // getNextStartedActivity already consumed the earlier intent above, so null here means the
        // second click started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkOnlyTheToastShows() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to code that checks
        // ConnectivityManager.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ReservationActivity activity = Robolectric.buildActivity(ReservationActivity.class).setup().get();
        // The toast is shown during setup itself, so it can be read without waiting.
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // The pause, followed by a wait whose condition is already true, leaves time for a request
        // that should not have been sent to come back and be handled before the list is checked as
        // empty.
        Thread.sleep(300);
        await(() -> true);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(((ReservationAdapter) list.getAdapter()).getList().isEmpty());
    }
}
