/*
 * Lists the card history for the configured location and opens one entry's detail screen on tap.
 * onCreate shows the refresh spinner and calls loadRefreshData, which a pull-to-refresh also
 * triggers; it first checks connectivity through checkNetwork, which shows or hides the no-network
 * banner, then asks TrackRequestHelperImpl for the history. A history response replaces the
 * adapter's whole list, stops the spinner and switches between the list and the empty-state view
 * by item count. onComponentClick hands the tapped CardHistory to NfcSingleHistoryActivity.
 */
package com.jalrilia.nfc_h.ui.activity;

import android.content.Context;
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
import com.jalrilia.nfc_h.api.response.CardHistoryResponse;
import com.jalrilia.nfc_h.listener.NetworkListener;
import com.jalrilia.nfc_h.modal.CardHistory;
import com.jalrilia.nfc_h.modal.GetReservation;
import com.jalrilia.nfc_h.ui.adapter.CardHistoryAdapter;
import com.jalrilia.nfc_h.ui.adapter.ReservationAdapter;
import com.jalrilia.nfc_h.util.Constants;
import com.obtatec.cloudpos.aidl.AidlDeviceService;

import java.util.List;

public class NfcHistoryActivity extends BaseActivity implements NetworkListener, CardHistoryAdapter.OnComponentClickListener {

    private static final int LIMIT = 15;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Shared by loadRefreshData, which fills it, and onComponentClick, which reads rows from it by
     * position.
     */
    private CardHistoryAdapter cardHistoryAdapter;

    private View btnBackClose;

    private boolean loaded;
    private boolean data;
    private View noData;
    private View viewNoData;
    private View no_network;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_history);
        initializeViews();
        setOnClickListener();
        // setRefreshing(true) does not fire the refresh listener, so the spinner is shown here and
        // the first load is started explicitly on the next line.
        refreshLayout.setRefreshing(true);
        loadRefreshData(true);
    }

    private void initializeViews() {
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(
                ContextCompat.getColor(this, R.color.colorRed),
                ContextCompat.getColor(this, R.color.colorRed),
                ContextCompat.getColor(this, R.color.colorRed),
                ContextCompat.getColor(this, R.color.colorRed));
        // Created without a list; rows appear only after the first successful history response.
        cardHistoryAdapter = new CardHistoryAdapter(null, this, this);

        // A grid with one span lays rows out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(cardHistoryAdapter);
        viewNoData = findViewById(R.id.no_data_layout);
        no_network = findViewById(R.id.no_network);
        btnBackClose = findViewById(R.id.btn_back_close);
    }

    private void setOnClickListener() {
        btnBackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens InOutActivity without finishing this screen, so it stays on the back
                // stack.
                Intent intent = new Intent(NfcHistoryActivity.this.getApplicationContext(), InOutActivity.class);
                startActivity(intent);
            }
        });


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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

    private void loadRefreshData(boolean loading) {

        // When offline, checkNetwork has already shown the banner and a toast; only the spinner is
        // stopped and the current rows stay.
        if (checkNetwork()) {
            TrackRequestHelperImpl trackRequestHelper = new TrackRequestHelperImpl();
            trackRequestHelper.getCardHistory(Constants.LOCATION_ID,
                    new APIHelper.PostManResponseListener() {
                        @Override
                        public void onResponse(Ancestor ancestor) {
                            data = true;
                            if (ancestor instanceof CardHistoryResponse) {

                                if (cardHistoryAdapter == null) {
                                    return;
                                }

                                // Replaces rather than appends: with 10 rows shown and 4 entries
                                // returned, the list ends with 4 rows; a null data list leaves it
                                // empty.
                                cardHistoryAdapter.getList().clear();

                                List<CardHistory> histories = ((CardHistoryResponse) ancestor).getData();
                                if (histories != null) {
                                    cardHistoryAdapter.getList().addAll(histories);
                                }

                                cardHistoryAdapter.notifyDataSetChanged();
                            }
                            // Runs for every response, including one that is not a
                            // CardHistoryResponse, in which case the existing rows decide the
                            // empty state.
                            refreshLayout.setRefreshing(false);

                            // Zero rows shows the empty-state layout instead of the list.
                            if (cardHistoryAdapter.getItemCount() > 0) {
                                viewNoData.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                viewNoData.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(com.jalrilia.nfc_h.api.response.Error error) {
                            // Message first, then data; when both are empty no toast is shown. The
                            // rows and empty state are left as they were.
                            if (error != null) {
                                if (!TextUtils.isEmpty(error.getMessage())) {
                                    Toast.makeText(NfcHistoryActivity.this, error.getMessage().trim(), Toast.LENGTH_SHORT).show();
                                } else if (!TextUtils.isEmpty(error.getData())) {
                                    Toast.makeText(NfcHistoryActivity.this, error.getData().trim(), Toast.LENGTH_SHORT).show();
                                }
                            }
                            refreshLayout.setRefreshing(false);
                        }
                    });
        } else {
            refreshLayout.setRefreshing(false);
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
     * Besides returning the connectivity state, it toggles the no-network banner and toasts when
     * offline, so each call changes the UI.
     */
    public boolean checkNetwork() {

        if (isNetworkConnected()) {
            no_network.setVisibility(View.GONE);
            return true;
        } else {
            no_network.setVisibility(View.VISIBLE);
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

        if (view.getId() == R.id.item_layout) {

            System.out.println("fghdfghdgh 11111");

            // Guards against a position beyond the current rows, which can happen if the list was
            // replaced after the tap was queued.
            if (cardHistoryAdapter != null && cardHistoryAdapter.getItemCount() > position) {

                System.out.println("fghdfghdgh 22222");

                CardHistory cardHistory = cardHistoryAdapter.getList().get(position);
                if (cardHistory != null) {
                    System.out.println("fghdfghdgh 333333");
                    Intent intent = new Intent(NfcHistoryActivity.this, NfcSingleHistoryActivity.class);
                    Bundle bundle = new Bundle();
                    // The receiving activity must read the entry back under this same key.
                    bundle.putSerializable("parse_prescription", cardHistory);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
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
