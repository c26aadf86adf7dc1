/*
 * Binds GetReservation records to rows that show date, in time, out time and reservation digit.
 * Each row's status box gets one of three backgrounds, chosen by the first character of the status
 * string. The rows set no click handling of their own. As in the other adapters, setList replaces
 * the backing list and redraws every row, and a null list becomes empty.
 */
package com.jalrilia.nfc_h.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrilia.nfc_h.R;
import com.jalrilia.nfc_h.modal.GetReservation;

import java.util.ArrayList;
import java.util.List;

public class ReservationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<GetReservation> items;
    private Context context;
    private OnComponentClickListener listener;

    public ReservationAdapter(List<GetReservation> items, Context context, OnComponentClickListener listener) {
        // A null list becomes an empty one, so getItemCount and items.get never run on null.
        this.items = (items != null) ? items : new ArrayList<>();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, and RecyclerView attaches the row itself, so
        // attachToRoot is false.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_reserve_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates this ViewHolder, so the cast always matches.
        bindViewHolder((ViewHolder) holder, position);
    }

    private void bindViewHolder(ViewHolder holder, int position) {
        GetReservation modal = items.get(position);
        if (modal != null) {
            // Null or empty fields are set to "" rather than skipped, so a recycled row does not
            // keep the previous reservation's text.
            holder.txtDate.setText(!TextUtils.isEmpty(modal.getDate()) ? modal.getDate() : "");
            holder.txtInTime.setText(!TextUtils.isEmpty(modal.getIn()) ? modal.getIn() : "");
            holder.txtOutTime.setText(!TextUtils.isEmpty(modal.getOut()) ? modal.getOut() : "");
            holder.reserveId.setText(!TextUtils.isEmpty(modal.getDigit()) ? modal.getDigit() : "");

            // Only one of the three prefix checks can match, because a string has one first
            // character. For example, status "2" picks btn_fill_status_2. Any other or empty
            // status sets no background, so the box keeps whatever it already had.
            if (!TextUtils.isEmpty(modal.getStatus()) && modal.getStatus().startsWith("0")) {
                holder.boxStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_fill_status_0));

            }

            if (!TextUtils.isEmpty(modal.getStatus()) && modal.getStatus().startsWith("1")) {
                holder.boxStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_fill_status_1));

            }
            if (!TextUtils.isEmpty(modal.getStatus()) && modal.getStatus().startsWith("2")) {
                holder.boxStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_fill_status_2));

            }

        }
    }

    /**
     * Returns the live list, not a copy; edits through it need a notify call before they appear.
     */
    public List<GetReservation> getList() {
        return items;
    }
    public void setList(List<GetReservation> items) {
        this.items = (items != null) ? items : new ArrayList<>();
        // Every visible row is rebound, since no item-level change is reported.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtDate;
        private final TextView txtInTime;
        private final TextView txtOutTime;
        private final TextView reserveId;
        private final RelativeLayout boxStatus;

        ViewHolder(View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txt_date);
            txtInTime = itemView.findViewById(R.id.txt_in_time);
            txtOutTime = itemView.findViewById(R.id.txt_out_time);
            reserveId = itemView.findViewById(R.id.reserve_id);
            boxStatus = itemView.findViewById(R.id.box_status);
        }

    }

    public interface OnComponentClickListener {
        void onComponentClick(View v, int pos);
    }
}
