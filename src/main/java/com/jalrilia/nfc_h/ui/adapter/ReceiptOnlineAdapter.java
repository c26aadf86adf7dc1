/*
 * Binds a list of GetLastBill records to RecyclerView rows. Each row shows getLcOut in the first
 * text and the price as "LKR <price>.00" in the second, and only the top row is coloured
 * differently. Tapping a row's layout passes the tapped position to the listener given to the
 * constructor. setList swaps the whole backing list and redraws every row.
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
import com.jalrilia.nfc_h.modal.GetLastBill;

import java.util.ArrayList;
import java.util.List;

public class ReceiptOnlineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<GetLastBill> items;
    private Context context;
    private OnComponentClickListener listener;

    public ReceiptOnlineAdapter(List<GetLastBill> items, Context context, OnComponentClickListener listener) {
        // A null list is replaced by an empty one, so getItemCount returns 0 instead of throwing.
        this.items = (items != null) ? items : new ArrayList<>();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed so the XML layout params apply, and attachToRoot is false
            // because RecyclerView attaches the row itself.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_receipts, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates this adapter's ViewHolder.
            bindViewHolder((ViewHolder) holder, position);
    }

    private void bindViewHolder(ViewHolder holder, int position) {
        GetLastBill modal = items.get(position);
        // A null entry is skipped, so the recycled row keeps the text and colour from its last
        // bind.
        if (modal != null) {
            // Only row 0 gets the dark primary colour; every other row gets the plain one back.
            if (position == 0) {
                holder.txtPrim.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            } else {
                holder.txtPrim.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
            }
            holder.txtPrim.setText(String.valueOf(modal.getLcOut()));
            // The price string is inserted as given, not parsed: "250" gives "LKR 250.00", and an
            // empty or null price gives "LKR 0.00".
            holder.txtSec.setText("LKR " + (TextUtils.isEmpty(modal.getLcPrice()) ? "0" : modal.getLcPrice()) + ".00");
        }
    }

    /**
     * Returns the live backing list, so edits made through it show only after a notify call.
     */
    public List<GetLastBill> getList() {
        return items;
    }
    public void setList(List<GetLastBill> items) {
        this.items = (items != null) ? items : new ArrayList<>();
        // No per-item diff is computed, so every visible row is rebound.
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

        ViewHolder(View itemView) {
            super(itemView);
            viewBG = itemView.findViewById(R.id.layout_item);
            txtPrim = itemView.findViewById(R.id.device_name);
            txtSec = itemView.findViewById(R.id.device_address);
            viewBG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getLayoutPosition gives the row's current position, which matches items
                        // after the last layout pass.
                        listener.onComponentClickR(v, getLayoutPosition());
                    }
                }
            });
        }

    }

    public interface OnComponentClickListener {
        void onComponentClickR(View v, int pos);
    }
}
