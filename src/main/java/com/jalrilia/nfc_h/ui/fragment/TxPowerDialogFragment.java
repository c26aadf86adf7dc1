/*
 * A tap reports the fragment and the row index, 0 for the first entry of the tx_power_levels
 * array, and the dialog then closes as AlertDialog list items do.
 */
package com.jalrilia.nfc_h.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.jalrilia.nfc_h.R;

/**
 * Lists the reader's TX power levels; a choice goes to the activity's TxPowerDialogListener.
 */
public class TxPowerDialogFragment extends DialogFragment {

    public interface TxPowerDialogListener {
        void onDialogItemClick(DialogFragment dialog, int position);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host activity must implement TxPowerDialogListener, or the cast in the click handler
        // throws ClassCastException on the first tap.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.tx_power)
                .setItems(R.array.tx_power_levels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((TxPowerDialogListener) getActivity()).onDialogItemClick(TxPowerDialogFragment.this, which);
                    }
                })
                .create();
    }
}
