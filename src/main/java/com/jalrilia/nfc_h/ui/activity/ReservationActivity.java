/*
 * Fetches reservation history for Constants.LOCATION_ID through TrackRequestHelperImpl and shows
 * it in a single-column list with pull-to-refresh. onCreate starts the spinner and the first load,
 * and each swipe runs the same load again. loadRefreshData checks the network first; a reply
 * replaces the adapter's contents and redraws them, while an error is shown as a toast, and in
 * both cases the spinner stops. Back returns to InOutActivity and finishes this screen.
 */
package com.jalrilia.nfc_h.ui.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.jalrilia.nfc_h.api.response.GetReservationResponse;
import com.jalrilia.nfc_h.listener.NetworkListener;
import com.jalrilia.nfc_h.modal.GetReservation;
import com.jalrilia.nfc_h.ui.adapter.ReservationAdapter;
import com.jalrilia.nfc_h.util.Constants;
import com.obtatec.cloudpos.aidl.AidlDeviceService;

import java.util.List;

public class ReservationActivity extends BaseActivity implements NetworkListener, ReservationAdapter.OnComponentClickListener {

    private static final int LIMIT = 15;
    private View noData;
    private boolean data;
    private boolean loaded;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ReservationAdapter reservationAdapter;
    private View viewNoData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);

        initializeViews();
        setOnClickListener();

            // The spinner is shown by hand because setRefreshing does not call the refresh
            // listener; loadRefreshData stops it.
            refreshLayout.setRefreshing(true);
            loadRefreshData(true);


    }

    private void initializeViews() {

        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorRed), ContextCompat.getColor(this, R.color.colorRed), ContextCompat.getColor(this, R.color.colorRed), ContextCompat.getColor(this, R.color.colorRed));

        // Starts with no list; onResponse fills it later through getList().
        reservationAdapter = new ReservationAdapter(null, this, this);

        // A span count of 1 lays the grid out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(reservationAdapter);

        noData = findViewById(R.id.no_data_layout);
    }

    private void setOnClickListener() {


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads the whole history from the server.
                loadRefreshData(true);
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




    private void loadRefreshData(boolean refresh) {
        // Without a network a toast is shown and no request is sent. The spinner is then reset
        // in the else branch; otherwise the reply resets it.
        if (checkNetwork() ){
        TrackRequestHelperImpl trackRequestHelper = new TrackRequestHelperImpl();
        trackRequestHelper.getReserveHistory(Constants.LOCATION_ID, new APIHelper.PostManResponseListener() {
            @Override
            public void onResponse(Ancestor ancestor) {
                // Set on any reply, even one that is not a GetReservationResponse.
                data = true;
                if (ancestor instanceof GetReservationResponse) {
                    GetReservationResponse getReservationResponse = (GetReservationResponse) ancestor;
                    if (reservationAdapter == null) {
                        return;
                    }

                        // Clearing before adding replaces the rows, so repeated refreshes do not
                        // pile up duplicates; null data leaves the list empty.
                        reservationAdapter.getList().clear();

                       List<GetReservation> list = getReservationResponse.getData();

                        if (list != null) {
                            reservationAdapter.getList().addAll(list);
                        }

                        // A full redraw is used because the whole list may have changed.
                        reservationAdapter.notifyDataSetChanged();

                }

                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(com.jalrilia.nfc_h.api.response.Error error) {
                if (error != null) {
                    // The error message wins over the data field; both are trimmed, and when both
                    // are empty no toast is shown.
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        Toast.makeText(ReservationActivity.this, error.getMessage().trim(), Toast.LENGTH_SHORT).show();
                    } else if (!TextUtils.isEmpty(error.getData())) {
                        Toast.makeText(ReservationActivity.this, error.getData().trim(), Toast.LENGTH_SHORT).show();
                    }
                }
                // Stops the spinner for failed requests as well as successful ones.
                refreshLayout.setRefreshing(false);
            }
        });} else {
            refreshLayout.setRefreshing(false);
        }
    }

    private void changeCount(List<GetReservation> list) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }



        final ReservationAdapter reservationAdapter = (ReservationAdapter) recyclerView.getAdapter();
            int i = 0;
            List<GetReservation> reservations = reservationAdapter.getList();

            int count = list.size();

            for (; i < count; i++) {
                GetReservation reservation = list.get(i);
                reservations.add(i, reservation);
                reservationAdapter.notifyItemChanged(i);
                reservations.add(reservation);
                reservationAdapter.notifyItemInserted(i);
            }
    }

    /**
     * Returns false and shows the no-network toast when offline.
     */
    public boolean checkNetwork() {
        if (!isNetworkConnected()) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public  boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) NFCApplication.getInstance().getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // A connecting network counts as connected; no active network gives false.
            return ni != null && ni.isConnectedOrConnecting();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Opens InOutActivity and finishes this one, so this screen is not left on the back stack.
        Intent intent = new Intent(this, InOutActivity.class);
        startActivity(intent);
        finish();
    }

    private void resetState() {
        loaded = false;


    }

    @Override
    public void onNetworkChange(boolean available) {
        if (available) {
            if (!loaded) {

            }
        }
    }



    @Override
    public void onComponentClick(final View view, final int position) {

    }


    @Override
    public void onDeviceConnected(AidlDeviceService serviceManager) {

    }
}
