/*
 * Shows the owner and vehicle records tied to one NFC card, which arrives as a serialized
 * CardHistory under the intent extra "parse_prescription". onCreate builds two single-column
 * lists, wires the back button and reads the card. If the bundle or the card is missing, the
 * activity finishes. Otherwise, when a network is available, one owner-details request keyed by
 * Constants.LOCATION_ID and the card's nfcRef fills the owner list and the vehicle list. Request
 * errors appear as a short toast.
 */
package com.jalrilia.nfc_h.ui.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.jalrilia.nfc_h.NFCApplication;
import com.jalrilia.nfc_h.R;
import com.jalrilia.nfc_h.api.APIHelper;
import com.jalrilia.nfc_h.api.request.helper.impl.TrackRequestHelperImpl;
import com.jalrilia.nfc_h.api.response.Ancestor;
import com.jalrilia.nfc_h.api.response.VehicleDetailsResponse;
import com.jalrilia.nfc_h.listener.NetworkListener;
import com.jalrilia.nfc_h.modal.CardHistory;
import com.jalrilia.nfc_h.modal.GetReservation;
import com.jalrilia.nfc_h.modal.OwnerDetails;
import com.jalrilia.nfc_h.modal.OwnerDetailsMain;
import com.jalrilia.nfc_h.modal.VehicleDetails;
import com.jalrilia.nfc_h.ui.adapter.CardSingleHistoryAdapter;
import com.jalrilia.nfc_h.ui.adapter.CardVehicleHistoryAdapter;
import com.jalrilia.nfc_h.ui.adapter.ReservationAdapter;
import com.jalrilia.nfc_h.util.Constants;
import com.jalrilia.nfc_h.util.UserSessionManager;
import com.obtatec.cloudpos.aidl.AidlDeviceService;

import java.util.List;

/**
 * The adapters report item clicks through onComponentClick and the device service through
 * onDeviceConnected; both handlers are empty, so taps and device connections have no effect on
 * this screen.
 */
public class NfcSingleHistoryActivity  extends BaseActivity implements NetworkListener , CardSingleHistoryAdapter.OnComponentClickListener, CardVehicleHistoryAdapter.OnComponentClickListener{

    private boolean data;
    private View noData;
    private String nfcRef;
    private View viewNoData;
    private RecyclerView recyclerView;
    private View btnBackClose;
    private OwnerDetails ownerDetails;
    private boolean loaded;
    private static final int LIMIT = 15;
    private SwipeRefreshLayout refreshLayout;
    private CardHistory cardHistory;
    private RecyclerView recyclerView2;
    private CardVehicleHistoryAdapter cardVehicleHistoryAdapter;
    private CardSingleHistoryAdapter cardSingleHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_history_single);
        initializeViews();
        setOnClickListener();
        // Must run after initializeViews, because the response callback writes into the adapters
        // created there. If loadData calls finish, onCreate still runs to its end.
        loadData();
        // The session content and location id are only read and printed to standard output;
        // nothing shown on screen depends on them.
        UserSessionManager.getInstance().getNicContent();

        System.out.println("usersess" + UserSessionManager.getInstance().getNicContent());
        System.out.println("usersess" + Constants.LOCATION_ID);

    }

    private void loadData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra has to be a CardHistory. A different Serializable stored under this key
            // makes the cast throw.
            cardHistory = (CardHistory) bundle.getSerializable("parse_prescription");
            if (cardHistory == null) {
                // A bundle without this key gives null here, so the screen closes without any
                // message, the same as when there are no extras.
                finish();
            } else {
                // The card's NFC reference is the key for every owner-details request on this
                // screen.
                nfcRef = cardHistory.getNfcRef();
                System.out.println("sfgsfgffgv 1111 "+nfcRef);
                System.out.println("sfgsfgffgv 2222 "+cardHistory.getNfcRef());
                // The isRefresh flag is accepted but not read by loadRefreshData.
                loadRefreshData(true);
            }
        } else {
            finish();
        }
    }

    /**
     * Both lists start with a null data list and a single-column grid. Their contents arrive only
     * through loadRefreshData.
     */
    private void initializeViews() {
        recyclerView2 = findViewById(R.id.recycler_view2);
        recyclerView = findViewById(R.id.recycler_view);
        cardVehicleHistoryAdapter = new CardVehicleHistoryAdapter(null, this,this);
        recyclerView2.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView2.setAdapter(cardVehicleHistoryAdapter);

        cardSingleHistoryAdapter = new CardSingleHistoryAdapter(null, this,this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(cardSingleHistoryAdapter);

        btnBackClose = findViewById(R.id.btn_back_close);
    }

    private void setOnClickListener() {


        btnBackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                              // Opens a fresh NfcHistoryActivity and then finishes this one, so
                              // going back does not return to this card's details.
                              Intent intent = new Intent(NfcSingleHistoryActivity.this, NfcHistoryActivity.class);
            startActivity(intent);
            finish();
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }
    /**
     * Sends the same request as loadRefreshData but only changes visibility. The owner list is
     * shown when owner details are non-null and the vehicle list when vehicle details are
     * non-null. Neither list is hidden, a false status changes nothing and errors are ignored.
     */
    private void loadUserProfile() {
        TrackRequestHelperImpl trackRequestHelper = new TrackRequestHelperImpl();
        trackRequestHelper.getOwnerDetails(Constants.LOCATION_ID,nfcRef, new APIHelper.PostManResponseListener() {
            @Override
            public void onResponse(Ancestor response) {
                if (response.getStatus()) {
                    if (response instanceof VehicleDetailsResponse) {
                        VehicleDetailsResponse vehicleDetailsResponse = (VehicleDetailsResponse) response;
                        OwnerDetailsMain details = vehicleDetailsResponse.getData();
                        if (details != null) {
                            if (details.getOwnerDetails() != null) {
                               recyclerView.setVisibility(View.VISIBLE);
                            }
                            if (details.getVehicleDetails() != null) {
                               recyclerView2.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(com.jalrilia.nfc_h.api.response.Error error) {

            }
        });

    }

    /**
     * A null argument leaves the view as it is. Otherwise the owner list is shown only when the
     * vehicle list is non-null and non-empty; for example, an empty vehicle list hides it with
     * GONE.
     */
    private void showUserInfo(OwnerDetailsMain ownerDetails) {
        if (ownerDetails != null) {
            List<VehicleDetails> list = ownerDetails.getVehicleDetails();
            if (list != null && !list.isEmpty()) {
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        }

    }

    private void loadRefreshData(final boolean isRefresh) {


        // checkNetwork shows its own no-network toast when offline, so an offline call sends no
        // request and shows no other message.
        if (checkNetwork()) {

            TrackRequestHelperImpl trackRequestHelper = new TrackRequestHelperImpl();
            trackRequestHelper.getOwnerDetails(Constants.LOCATION_ID,nfcRef, new APIHelper.PostManResponseListener() {
                @Override
                public void onResponse(Ancestor response) {
                    // Responses of any other type are dropped. Unlike loadUserProfile, the status
                    // flag is not checked, so a response with a false status still replaces the
                    // lists.
                    if (response instanceof VehicleDetailsResponse) {
                        VehicleDetailsResponse vehicleDetailsResponse = (VehicleDetailsResponse) response;
                        OwnerDetailsMain details = vehicleDetailsResponse.getData();

                        // The adapter field is set in initializeViews before loadData runs, so
                        // this guard only matters if the field is cleared later.
                        if (cardSingleHistoryAdapter == null) {
                            return;
                        }
                        cardSingleHistoryAdapter.getList().clear();
                        // Each list is updated on its own. With null details, the owner list stays
                        // empty after the clear above and the vehicle list keeps its previous
                        // contents.
                        if (details != null && recyclerView != null && recyclerView.getAdapter() != null) {
                            ((CardSingleHistoryAdapter) recyclerView.getAdapter()).setList(details.getOwnerDetails());
                        }
                        if (details != null && recyclerView2 != null && recyclerView2.getAdapter() != null) {
                            ((CardVehicleHistoryAdapter) recyclerView2.getAdapter()).setList(details.getVehicleDetails());
                        }

                        // Redraws the owner list after it has been cleared and refilled.
                        cardSingleHistoryAdapter.notifyDataSetChanged();

                    }
                }

                @Override
                public void onError(com.jalrilia.nfc_h.api.response.Error error) {
                    // The message is preferred over the data field, and both are trimmed. For
                    // example, a message of " Card not found " shows "Card not found". A null
                    // error, or one where both fields are empty, shows nothing.
                    if (error != null) {
                        if (!TextUtils.isEmpty(error.getMessage()))
                            Toast.makeText(NfcSingleHistoryActivity.this, error.getMessage().trim(), Toast.LENGTH_SHORT).show();
                        else if (!TextUtils.isEmpty(error.getData())) {
                            Toast.makeText(NfcSingleHistoryActivity.this, error.getData().trim(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }



    private void changeCount(List<GetReservation> list) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            ReservationAdapter reservationAdapter = (ReservationAdapter) recyclerView.getAdapter();
            List<GetReservation> itemList = reservationAdapter.getList();
            GetReservation item;
            for (int i = 0, size = list.size(); i < size; i++) {
                item = list.get(i);
                itemList.add(i, item);
                reservationAdapter.notifyItemChanged(i);
                itemList.add(item);
                reservationAdapter.notifyItemInserted(i);
            }
        }
    }

    /**
     * Besides returning the state, this shows the no_network toast when offline, so callers don't
     * need to report it themselves.
     */
    public boolean checkNetwork() {

        if (isNetworkConnected()) {
            return true;
        } else {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public boolean isNetworkConnected() {
        // The connectivity service comes from the application context, not the activity. A null
        // manager is treated as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) NFCApplication.getInstance().getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // A network that is still connecting counts as connected, so a request can start
            // before the link is fully up.
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        }
        return false;
    }

    @Override
    public void onComponentClick(View view, int position) {

    }

    @Override
    public void onDeviceConnected(AidlDeviceService deviceManager) {

    }

    /**
     * Both branches are empty, so regaining the network does not reload the card's details;
     * loadRefreshData runs only from loadData.
     */
    @Override
    public void onNetworkChange(boolean isConnected) {
        if (isConnected) {
        }
    }

    /**
     * Sets the loaded flag back to false. No other field is touched.
     */
    private void resetState() {
        loaded = false;
    }

}
