/*
 * Feeds a RecyclerView with CardHistory rows, each inflated from list_item_nfc_history and showing
 * the owner, company and NFC reference. The list is never null, because the constructor and
 * setList put an empty ArrayList in place of null, so getItemCount returns 0 instead of throwing.
 * setList swaps the list reference and redraws every row, and getList returns that same list, not
 * a copy. Row taps go from the ViewHolder to the optional listener, with the row's current layout
 * position.
 */
package com.jalrilia.nfc_h.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrilia.nfc_h.R;
import com.jalrilia.nfc_h.modal.CardHistory;

import java.util.ArrayList;
import java.util.List;

public class CardHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnComponentClickListener listener;
    private List<CardHistory> items;

    public interface OnComponentClickListener {
        public void onComponentClick(View view, int position);
    }

    public CardHistoryAdapter(List<CardHistory> items, Context context, OnComponentClickListener listener) {
        // The caller's list is kept by reference, so later edits to it show only after the adapter
        // is notified or setList is called.
        this.items = items != null ? items : new ArrayList<CardHistory>();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_nfc_history, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
        bindViewHolder((ViewHolder) holder, position);
    }

    private void bindViewHolder(ViewHolder holder, int position) {
        final CardHistory card = items.get(position);
        // A null entry is skipped, which leaves the recycled row showing text from an earlier
        // binding.
        if (card != null) {
            // TextUtils.isEmpty treats null and "" alike, so a missing field clears the view's
            // text instead of passing null on.
            holder.txtOwnerName.setText(!TextUtils.isEmpty(card.getCardOwner()) ? card.getCardOwner() : "");
            holder.txtCompanyName.setText(!TextUtils.isEmpty(card.getCompanyName()) ? card.getCompanyName() : "");
            holder.txtcardNo.setText(!TextUtils.isEmpty(card.getNfcRef()) ? card.getNfcRef() : "");
        }
    }

    public List<CardHistory> getList() {
        return items;
    }

    public void setList(List<CardHistory> items) {
        this.items = items != null ? items : new ArrayList<CardHistory>();
        // Redraws every row, with no per-item change animations.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtOwnerName;
        private final TextView txtCompanyName;
        private final TextView txtcardNo;
        private final RelativeLayout itemLayout;

        ViewHolder(View layout) {
            super(layout);
            txtOwnerName = layout.findViewById(R.id.txt_owner_name);
            txtCompanyName = layout.findViewById(R.id.txt_company_name);
            txtcardNo = layout.findViewById(R.id.txt_cardNo);
            itemLayout = layout.findViewById(R.id.item_layout);

            // The listener is set once per holder, not on every bind, and reads getLayoutPosition
            // at tap time so the position matches the row the holder now shows.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, taps do nothing.
                    if (listener != null) {
                        listener.onComponentClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
