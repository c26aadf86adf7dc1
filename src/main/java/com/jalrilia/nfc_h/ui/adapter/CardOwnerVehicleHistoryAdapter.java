/*
 * Binds VehicleDetails entries into rows inflated from list_item_nfc_vehicle_history, filling the
 * model, number, colour, id and vehicle type text views. The constructor and setList replace a
 * null list with an empty ArrayList, so getItemCount is 0 rather than a crash. setList swaps the
 * reference and refreshes all rows, and getList returns that same list. The ViewHolder sets up no
 * click handling, so rows do not react to taps.
 */
package com.jalrilia.nfc_h.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrilia.nfc_h.R;
import com.jalrilia.nfc_h.modal.VehicleDetails;

import java.util.ArrayList;
import java.util.List;

public class CardOwnerVehicleHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnComponentClickListener listener;
    private List<VehicleDetails> items;

    public interface OnComponentClickListener {
        public void onComponentClick(View view, int position);
    }

    public CardOwnerVehicleHistoryAdapter(List<VehicleDetails> items, Context context, OnComponentClickListener listener) {
        // The list is shared with the caller, not copied; edits to it appear only after a notify
        // call or setList.
        this.items = items != null ? items : new ArrayList<VehicleDetails>();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_nfc_vehicle_history, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates this adapter's ViewHolder.
        bindViewHolder((ViewHolder) holder, position);
    }

    private void bindViewHolder(ViewHolder holder, int position) {


        final VehicleDetails details = items.get(position);
        // A null entry is not bound, so a recycled row keeps the text of whatever it showed
        // before.
        if (details != null) {
            // TextUtils.isEmpty covers both null and "", so each missing field becomes an empty
            // string.
            holder.txtVehicleModel.setText(!TextUtils.isEmpty(details.getCovModel()) ? details.getCovModel() : "");
            holder.txtVehicleNumber.setText(!TextUtils.isEmpty(details.getCovNumber()) ? details.getCovNumber() : "");
            holder.txtVehicleColor.setText(!TextUtils.isEmpty(details.getCovColor()) ? details.getCovColor() : "");
            holder.txtVehicleId.setText(!TextUtils.isEmpty(details.getCovID()) ? details.getCovID() : "");
            holder.txtvehicleType.setText(!TextUtils.isEmpty(details.getVehicle()) ? details.getVehicle() : "");

        }
    }

    public List<VehicleDetails> getList() {
        return items;
    }

    public void setList(List<VehicleDetails> items) {
        this.items = items != null ? items : new ArrayList<VehicleDetails>();
        // A full refresh; no per-item animations run.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero when the adapter was given a null or empty list.
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtVehicleModel;
        private final TextView txtVehicleNumber;
        private final TextView txtVehicleColor;
        private final TextView txtVehicleId;
        private final TextView txtvehicleType;

        ViewHolder(View layout) {
            super(layout);
            // Each id must exist in list_item_nfc_vehicle_history; a missing one leaves its field
            // null, and bindViewHolder then throws NullPointerException.
            txtVehicleModel = layout.findViewById(R.id.txt_covModel);
            txtVehicleNumber = layout.findViewById(R.id.txt_covNumber);
            txtVehicleColor = layout.findViewById(R.id.txt_covColor);
            txtVehicleId = layout.findViewById(R.id.Vehicle_covID);
            txtvehicleType = layout.findViewById(R.id.txt_vehicleType);


        }
    }
}
