/*
 * Lists Charge entries in rows of listitem_receipts: the first text view shows getLcOut and the
 * second shows the price formatted as LKR with ".00" appended, with row 0 in a different colour.
 * The constructor and setList put an empty ArrayList in place of a null list, so getItemCount
 * returns 0 rather than throwing. setList swaps the reference and redraws every row, and getList
 * returns that same list. Taps on a row's layout_item go to onComponentClickR with the row's
 * current layout position.
 */
package com.jalrilia.nfc_h.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrilia.nfc_h.R;
import com.jalrilia.nfc_h.modal.db.Charge;

import java.util.ArrayList;
import java.util.List;

public class ReceiptAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnComponentClickListener listener;
    private List<Charge> items;

    public interface OnComponentClickListener {
        public void onComponentClickR(View view, int position);
    }

    public ReceiptAdapter(List<Charge> items, Context context, OnComponentClickListener listener) {
        this.items = items != null ? items : new ArrayList<>();
        // bindViewHolder passes this context to ContextCompat.getColor, so a non-null context is
        // needed before any row is bound.
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_receipts, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates this ViewHolder.
        bindViewHolder((ViewHolder) holder, position);
    }

    private void bindViewHolder(ViewHolder holder, int position) {
        Charge charge = items.get(position);
        // A null entry is skipped, so the recycled row keeps the colour and text of its previous
        // binding.
        if (charge != null) {
            // Only row 0 gets the dark colour; every other row gets the plain one back.
            if (position == 0) {
                holder.txtPrim.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            } else {
                holder.txtPrim.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
            }

            // String.valueOf turns whatever getLcOut returns into the displayed text.
            holder.txtPrim.setText(String.valueOf(charge.getLcOut()));
            // The price string is used as given, followed by ".00": "250" shows as "LKR 250.00",
            // and a null or empty price shows as "LKR 0.00".
            holder.txtSec.setText("LKR " + (!TextUtils.isEmpty(charge.getLcPrice()) ? charge.getLcPrice() : "0") + ".00");
        }

    }

    public List<Charge> getList() {
        return items;
    }

    public void setList(List<Charge> items) {
        this.items = items != null ? items : new ArrayList<>();
        // Redraws every row, which also recolours whichever row is now at position 0.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final View viewBG;
        private final TextView txtPrim;
        private final TextView txtSec;

        ViewHolder(View layout) {
            super(layout);
            viewBG = layout.findViewById(R.id.layout_item);
            txtPrim = layout.findViewById(R.id.device_name);
            txtSec = layout.findViewById(R.id.device_address);


            // Set once per holder; getLayoutPosition is read at tap time, so the position matches
            // the row after recycling, and a null listener makes the tap a no-op.
            viewBG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onComponentClickR(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
