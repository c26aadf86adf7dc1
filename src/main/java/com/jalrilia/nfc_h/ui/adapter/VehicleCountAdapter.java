/*
 * Shows one tile per VehicleAvailability, with the count in an animated TickerView and the
 * availability text as a styled label. The label's look depends on its prefix: "Parked",
 * "Reservation" or anything else. Only a "Reservation" label opens ReservationActivity when
 * tapped. Every bind resets the background, text colour and click listener, because holders are
 * reused across positions. setList replaces the list and redraws all tiles.
 */
package com.jalrilia.nfc_h.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrilia.nfc_h.R;
import com.jalrilia.nfc_h.modal.VehicleAvailability;
import com.jalrilia.nfc_h.ui.activity.ReservationActivity;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;

import java.util.ArrayList;
import java.util.List;

public class VehicleCountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<VehicleAvailability> items;
    private Context context;
    private OnComponentClickListener listener;

    public VehicleCountAdapter(List<VehicleAvailability> items, Context context, OnComponentClickListener listener) {
        // A null list becomes empty so the count and lookups never hit null.
        this.items = (items != null) ? items : new ArrayList<>();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vehicle_availability, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because this adapter only ever creates its own ViewHolder.
        bindViewHolder((ViewHolder) holder, position);
    }

    private void bindViewHolder(ViewHolder holder, int position) {
        VehicleAvailability modal = items.get(position);
        if (modal != null) {
            // The ticker was given only a number character list in the holder, so digit changes
            // animate from the previous bound value.
            holder.txtCount.setText(String.valueOf(modal.getCount()));
            holder.txtType.setText(!TextUtils.isEmpty(modal.getAvailability()) ? modal.getAvailability() : "");

            // "Parked" tiles get the btn_fill_count_gray_ background and all others get
            // btn_fill_count_gray. Both branches set one, so a recycled tile never keeps a stale
            // background.
            if (!TextUtils.isEmpty(modal.getAvailability()) && modal.getAvailability().startsWith("Parked")) {
                holder.viewBG.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_fill_count_gray_));

            } else {
                holder.viewBG.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_fill_count_gray));

            }

            // A holder last bound to a "Reservation" row would otherwise keep opening
            // ReservationActivity after being rebound to a different row.
            holder.txtType.setOnClickListener(null);
            // startsWith is case sensitive, so "Reservation 2" reaches the second branch but
            // "reservation" falls to the green default. Both gray branches use the same text
            // colour, rgb 103,103,103.
            if (!TextUtils.isEmpty(modal.getAvailability()) && modal.getAvailability().startsWith("Parked")) {
                holder.txtType.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_fill_gray));
                holder.txtType.setTextColor(Color.rgb(103, 103, 103));
            } else if (!TextUtils.isEmpty(modal.getAvailability()) && modal.getAvailability().startsWith("Reservation")) {
                // Only "Reservation" rows set a click listener; every other row clears it above.
                holder.txtType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Takes the context from the tapped view, which shadows the adapter's
                        // context field inside this handler.
                        Context context= v.getContext();
                        Intent intent=new Intent(context, ReservationActivity.class);
                        context.startActivity(intent);
                    }
                });
                holder.txtType.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_fill_light_gray));
                holder.txtType.setTextColor(Color.rgb(103, 103, 103));
            } else {
                holder.txtType.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_fill_light_green));
                holder.txtType.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
            }
        }

    }

    /**
     * Returns the live list, so changes through it show only after a notify call.
     */
    public List<VehicleAvailability> getList() {
        return items;
    }
    public void setList(List<VehicleAvailability> items) {
        this.items = (items != null) ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final View viewBG;
        private final TextView txtType;
        private final TickerView txtCount;

        ViewHolder(View itemView) {
            super(itemView);
            viewBG = itemView.findViewById(R.id.view_bg);
            txtType = itemView.findViewById(R.id.txt_type);
            txtCount = itemView.findViewById(R.id.txt_count);
            // The character list must be set before text is bound, so the ticker knows which
            // digits it can scroll through.
            txtCount.setCharacterLists(TickerUtils.provideNumberList());
        }

    }

    public interface OnComponentClickListener {
        void onComponentClick(View v, int pos);
    }
}
