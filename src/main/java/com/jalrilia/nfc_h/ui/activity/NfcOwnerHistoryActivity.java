/*
 * Shows the owner details and vehicle details returned for the NIC and owner values held in
 * UserSessionManager at the configured location, in two vertical lists. onCreate wires both
 * adapters and then sends the same checkOwnerDetails request twice: loadRefreshData, after a
 * connectivity check, fills the owner list through CardSingleHistoryAdapter and the vehicle list
 * through CardOwnerVehicleHistoryAdapter, while loadUserProfile, sent without that check, makes
 * each list visible when its part of the response is present. The two replies are handled
 * independently, so contents and visibility can arrive in either order.
 */
package com.jalrilia.nfc_h.ui.activity;

import android.content.Context;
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
import com.jalrilia.nfc_h.modal.GetReservation;
import com.jalrilia.nfc_h.modal.OwnerDetailsMain;
import com.jalrilia.nfc_h.modal.VehicleDetails;
import com.jalrilia.nfc_h.ui.adapter.CardOwnerVehicleHistoryAdapter;
import com.jalrilia.nfc_h.ui.adapter.CardSingleHistoryAdapter;
import com.jalrilia.nfc_h.ui.adapter.ReservationAdapter;
import com.jalrilia.nfc_h.util.Constants;
import com.jalrilia.nfc_h.util.UserSessionManager;
import com.obtatec.cloudpos.aidl.AidlDeviceService;

import java.util.List;

public class NfcOwnerHistoryActivity extends BaseActivity implements NetworkListener, CardSingleHistoryAdapter.OnComponentClickListener, CardOwnerVehicleHistoryAdapter.OnComponentClickListener {

    private static final int LIMIT = 15;

    /**
     * recyclerView holds the owner rows and recyclerView2 the vehicle rows; the response handlers
     * reach each adapter through its view.
     */
    private RecyclerView recyclerView,recyclerView2;
    private SwipeRefreshLayout refreshLayout;
    private CardSingleHistoryAdapter cardSingleHistoryAdapter;
    private CardOwnerVehicleHistoryAdapter cardOwnerVehicleHistoryAdapter;
    private View btnBackClose;

    private boolean loaded;
    private boolean data;
    private View noData;
    private View viewNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_history_single);
        initializeViews();
        setOnClickListener();
        // Both calls send the same request; this one fills the lists and the next only sets their
        // visibility.
        loadRefreshData(true);
        loadUserProfile();
        UserSessionManager.getInstance().getNicContent();
        // Writes the session's NIC, owner value and location to standard output.
        System.out.println("usersess" + UserSessionManager.getInstance().getNicContent());
        System.out.println("radio" + UserSessionManager.getInstance().getOwnerContent());
        System.out.println("usersess" + Constants.LOCATION_ID);
    }

    private void initializeViews() {
        recyclerView2 =  findViewById(R.id.recycler_view2);
        recyclerView =  findViewById(R.id.recycler_view);
        // Both adapters start without a list and are filled only by loadRefreshData's response.
        cardOwnerVehicleHistoryAdapter = new CardOwnerVehicleHistoryAdapter(null, this, this);
        recyclerView2.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView2.setAdapter(cardOwnerVehicleHistoryAdapter);
        cardSingleHistoryAdapter = new CardSingleHistoryAdapter(null, this, this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(cardSingleHistoryAdapter);
        btnBackClose = findViewById(R.id.btn_back_close);
    }

    private void setOnClickListener() {
        btnBackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens InOutActivity without finishing this screen, so it stays on the back
                // stack.
                Intent intent = new Intent(NfcOwnerHistoryActivity.this.getApplicationContext(), InOutActivity.class);
                startActivity(intent);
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

    private void loadUserProfile() {

        TrackRequestHelperImpl trackRequestHelper = new TrackRequestHelperImpl();

        // Same request and arguments as loadRefreshData, but it is sent even without a network.
        trackRequestHelper.checkOwnerDetails(Constants.LOCATION_ID, UserSessionManager.getInstance().getNicContent(), UserSessionManager.getInstance().getOwnerContent(), new APIHelper.PostManResponseListener() {
            @Override
            public void onResponse(Ancestor ancestor) {
                // Unlike loadRefreshData, this requires a true status before acting.
                if (ancestor.getStatus() && ancestor instanceof VehicleDetailsResponse) {
                    VehicleDetailsResponse vehicleDetailsResponse = (VehicleDetailsResponse) ancestor;

                    OwnerDetailsMain details = vehicleDetailsResponse.getData();
                    // Lists are only ever made visible here, never hidden; a missing part keeps
                    // the visibility the layout gives it.
                    if (details != null) {
                        if(details.getOwnerDetails() != null) {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        if(details.getVehicleDetails() != null) {
                            recyclerView2.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onError(com.jalrilia.nfc_h.api.response.Error error) {

            }
        });
    }

    private void showUserInfo(OwnerDetailsMain details) {

        if (details != null) {
            List<VehicleDetails> vehicleDetailsList = details.getVehicleDetails();
            if (vehicleDetailsList != null && !vehicleDetailsList.isEmpty()) {
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        }
    }


    private void loadRefreshData(boolean loading) {

        // When offline, checkNetwork shows a toast and no request is sent; the lists keep their
        // rows.
        if (checkNetwork()) {
            TrackRequestHelperImpl trackRequestHelper = new TrackRequestHelperImpl();
            trackRequestHelper.checkOwnerDetails(Constants.LOCATION_ID, UserSessionManager.getInstance().getNicContent(), UserSessionManager.getInstance().getOwnerContent(),
                    new APIHelper.PostManResponseListener() {
                        @Override
                        public void onResponse(Ancestor ancestor) {
                            // Accepts any VehicleDetailsResponse without checking its status.
                            data = true;
                            if (ancestor instanceof VehicleDetailsResponse) {
                                VehicleDetailsResponse vehicleDetailsResponse = (VehicleDetailsResponse) ancestor;
                                OwnerDetailsMain details = vehicleDetailsResponse.getData();
                                if (cardSingleHistoryAdapter == null) {
                                    return;
                                }
                                // Clearing first means a reply with null details leaves the owner
                                // list empty after the notify below.
                                cardSingleHistoryAdapter.getList().clear();

                                // Each adapter receives its own part of the reply: owner details
                                // for recyclerView, vehicle details for recyclerView2.
                                if (details != null && recyclerView != null && recyclerView.getAdapter() != null) {
                                    ((CardSingleHistoryAdapter) recyclerView.getAdapter()).setList(details.getOwnerDetails());
                                }
                                if (details != null && recyclerView2 != null && recyclerView2.getAdapter() != null) {
                                    ((CardOwnerVehicleHistoryAdapter) recyclerView2.getAdapter()).setList(details.getVehicleDetails());
                                }

                                // Only the owner adapter is notified here.
                                cardSingleHistoryAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(com.jalrilia.nfc_h.api.response.Error error) {
                            // Message first, then data; when both are empty no toast is shown and
                            // the lists stay as they were.
                            if (error != null) {
                                if (!TextUtils.isEmpty(error.getMessage())) {
                                    Toast.makeText(NfcOwnerHistoryActivity.this, error.getMessage().trim(), Toast.LENGTH_SHORT).show();
                                } else if (!TextUtils.isEmpty(error.getData())) {
                                    Toast.makeText(NfcOwnerHistoryActivity.this, error.getData().trim(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
    }

    private void changeCount(List<GetReservation> data_list) {

        if (recyclerView != null && recyclerView.getAdapter() != null) {

            ReservationAdapter reservationAdapter = ((ReservationAdapter) recyclerView.getAdapter());

            List<GetReservation> reservations = reservationAdapter.getList();

            int size = data_list.size();

            for (int i = 0; i < size; i++) {
                GetReservation getReservation = data_list.get(i);
                reservations.add(i, getReservation);
                reservationAdapter.notifyItemChanged(i);

                reservations.add(getReservation);
                reservationAdapter.notifyItemInserted(i);
            }
        }
    }

    /**
     * Unlike the history screen, this shows only a toast when offline; there is no banner to
     * toggle.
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

        ConnectivityManager cm =
                (ConnectivityManager) NFCApplication.getInstance()
                        .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A network that is still connecting counts as connected.
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        } else {
            return false;
        }
    }

    @Override
    public void onDeviceConnected(AidlDeviceService serviceManager) {

    }

    @Override
    public void onComponentClick(View view, int position) {

    }

    private void resetState() {
        loaded = false;
    }

    @Override
    public void onNetworkChange(boolean status) {
        if (status) {
            if (!loaded) {
            }
        }
    }
}
