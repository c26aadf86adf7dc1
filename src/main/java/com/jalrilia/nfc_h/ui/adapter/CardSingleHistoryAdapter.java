/*
 * Fills rows of list_item_nfc_single_history from OwnerDetails entries, showing the NFC reference,
 * owner NIC, owner name, emergency person and emergency contact. The constructor and setList
 * replace a null list with an empty ArrayList, so getItemCount returns 0 rather than throwing.
 * setList swaps the list reference and redraws all rows, and getList returns that same list. The
 * ViewHolder attaches no click handler, so rows do not respond to taps.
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
import com.jalrilia.nfc_h.modal.OwnerDetails;

import java.util.ArrayList;
import java.util.List;

public class CardSingleHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnComponentClickListener listener;
    private List<OwnerDetails> items;

    public interface OnComponentClickListener {
        public void onComponentClick(View view, int position);
    }

    public CardSingleHistoryAdapter(List<OwnerDetails> items, Context context, OnComponentClickListener listener) {
        // Keeps the caller's list by reference; changes to it show only after a notify call or
        // setList.
        this.items = items != null ? items : new ArrayList<OwnerDetails>();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_nfc_single_history, parent, false);
        // The row is inflated with its parent but not attached (false), which RecyclerView
        // requires; it attaches the view itself.
        return new CardSingleHistoryAdapter.ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe to cast because onCreateViewHolder creates only this ViewHolder type.
        bindViewHolder((CardSingleHistoryAdapter.ViewHolder) holder, position);
    }

    private void bindViewHolder(CardSingleHistoryAdapter.ViewHolder holder, int position) {
        final OwnerDetails card = items.get(position);
        // A null entry is skipped, leaving the recycled row with text from its previous binding.
        if (card != null) {
            // TextUtils.isEmpty treats null and "" alike, so an absent value shows as blank
            // instead of passing null to setText.
            holder.txtNfcRef.setText(!TextUtils.isEmpty(card.getNfcRef()) ? card.getNfcRef() : "");
            holder.txtOwnerNic.setText(!TextUtils.isEmpty(card.getOwnerNic()) ? card.getOwnerNic() : "");
            holder.txtcardOwner.setText(!TextUtils.isEmpty(card.getCardOwner()) ? card.getCardOwner() : "");
            holder.txtemContact.setText(!TextUtils.isEmpty(card.getEmContact()) ? card.getEmContact() : "");
            holder.txtemContact.setText(!TextUtils.isEmpty(card.getEmContact()) ? card.getEmContact() : "");
            // Same empty-to-blank rule as the lines above, applied to the emergency person.
            holder.txtemPerson.setText(!TextUtils.isEmpty(card.getEmPerson()) ? card.getEmPerson() : "");
            holder.txtemContactOwner.setText(!TextUtils.isEmpty(card.getEmContact()) ? card.getEmContact() : "");
        }
    }

    public List<OwnerDetails> getList() {
        return items;
    }

    public void setList(List<OwnerDetails> items) {
        this.items = items != null ? items : new ArrayList<OwnerDetails>();
        // Redraws every row; no per-item animations.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Zero when the adapter was given a null or empty list.
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtNfcRef;
        private final TextView txtOwnerNic;
        private final TextView txtcardOwner;
        private final TextView txtemContact;
        private final TextView txtemPerson;
        private final TextView txtVehicleModel;
        private final TextView txtVehicleNumber;
        private final TextView txtVehicleColor;
        private final TextView txtemContactOwner;


        /**
         * Each id must exist in list_item_nfc_single_history; a missing id leaves its field null,
         * and binding that field throws NullPointerException.
         */
        ViewHolder(View layout) {
            super(layout);
            txtNfcRef = layout.findViewById(R.id.nfc_ref);
            txtOwnerNic = layout.findViewById(R.id.owner_nic);
            txtcardOwner = layout.findViewById(R.id.txt_cardOwner);
            txtemContact = layout.findViewById(R.id.txt_em_contact);
            txtemPerson = layout.findViewById(R.id.txt_emPerson);
            txtVehicleModel = layout.findViewById(R.id.txt_covModel);
            txtVehicleNumber = layout.findViewById(R.id.txt_covNumber);
            txtVehicleColor = layout.findViewById(R.id.txt_covColor);
            txtemContactOwner = layout.findViewById(R.id.txt_emContact);


        }
    }
}
