/*
 * Shows VehicleType choices either as image tiles or as text chips in one RecyclerView.
 * getItemViewType maps an lvType of exactly "default" to the image type and every other value to
 * the text type. onCreateViewHolder builds the matching holder, and onBindViewHolder dispatches on
 * the holder's type to one of two bind methods. The adapter only reads each item's isSelected
 * flag; taps just report a position to the listener, and the caller must update the items and call
 * setList or notify to restyle them. isInOut only changes which layout an image row inflates.
 */
package com.jalrilia.nfc_h.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalrilia.nfc_h.R;
import com.jalrilia.nfc_h.modal.VehicleType;

import java.util.ArrayList;
import java.util.List;

public class VehicleTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two view-type ids only need to differ from each other; getItemViewType returns one and
     * onBindViewHolder switches on it.
     */
    private static final int ITEM_VIEW_TEXT = 927;
    private static final int ITEM_VIEW_IMAGE = 100;

    private boolean isInOut;
    private List<VehicleType> items;
    private Context context;
    private OnComponentClickListener listener;

    public VehicleTypeAdapter(boolean isInOut, List<VehicleType> items, Context context, OnComponentClickListener listener) {
        // A null list becomes empty so getItemCount and getItemViewType never run on null.
        this.items = (items != null) ? items : new ArrayList<>();
        this.context = context;
        this.isInOut = isInOut;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // When isInOut is false every row uses the text layout, with the holder its view type binds.
        if (isInOut) {
            if (viewType == ITEM_VIEW_IMAGE) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vehicle_type_in_out, parent, false));
            } else if (viewType == ITEM_VIEW_TEXT) {
                return new ViewHolderText(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_type_in_out, parent, false));
            }
        }
        if (viewType == ITEM_VIEW_TEXT) {
            return new ViewHolderText(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_type_in_out, parent, false));
        }
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_type_in_out, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end of the list falls back to the text type instead of throwing.
        if (items != null && items.size() > position) {
            VehicleType vehicleType = items.get(position);
            // A switch on a String throws NullPointerException when getLvType returns null, and
            // the match is case sensitive, so "Default" gets the text type.
            switch (vehicleType.getLvType()) {
                case "default":
                    return ITEM_VIEW_IMAGE;
                default:
                    return ITEM_VIEW_TEXT;
            }
        }
        return ITEM_VIEW_TEXT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type is used rather than recomputing it. Each type always maps to
        // the holder class its bind method casts to: image to ViewHolder and text to
        // ViewHolderText, for either isInOut value.
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case ITEM_VIEW_IMAGE:
                bindViewHolder((ViewHolder) holder, position);
                break;
            case ITEM_VIEW_TEXT:
                bindViewHolderText((ViewHolderText) holder, position);
                break;
        }
    }

    /**
     * Text chips: a selected chip gets white text on a solid fill, primary for "free" and orange
     * for anything else. An unselected chip gets an outlined drawable with text in the matching
     * colour. For example, an unselected "FREE" chip gets btn_strike_green_ and primary text.
     */
    private void bindViewHolderText(ViewHolderText holder, int position) {
        VehicleType modal = items.get(position);
        if (modal != null) {
            holder.txtVehicle.setText(!TextUtils.isEmpty(modal.getVehicle()) ? modal.getVehicle() : "");
            if (modal.isSelected()) {
                holder.txtVehicle.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));

                // equalsIgnoreCase is called on getLvType, which getItemViewType has already
                // required to be non-null for this row.
                if (modal.getLvType().equalsIgnoreCase("free")) {
                    holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                } else {
                    holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorOrange));
                }
            } else {
                if (modal.getLvType().equalsIgnoreCase("free")) {
                    holder.itemLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_strike_green_));
                    holder.txtVehicle.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                } else {
                    holder.itemLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_strike_orange_));
                    holder.txtVehicle.setTextColor(ContextCompat.getColor(context, R.color.colorOrange));
                }
            }
        }
    }

    /**
     * Image tiles: a selected tile gets white text on primary and loads the getLvSelected file. An
     * unselected tile gets black text on white and loads the getLvImage file. Each file name is
     * appended to a fixed base path, and String.concat throws NullPointerException if the name is
     * null.
     */
    private void bindViewHolder(ViewHolder holder, int position) {
        VehicleType modal = items.get(position);
        if (modal != null) {
            holder.txtVehicle.setText(!TextUtils.isEmpty(modal.getVehicle()) ? modal.getVehicle() : "");
            if (modal.isSelected()) {

                holder.txtVehicle.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                // Glide ties the load to the context's lifecycle and caches both the original and
                // the resized image on disk. The new request for imgVehicle replaces any load
                // still pending from the holder's previous position.
                Glide.with(context)
                        .load("https://media.vendor.example/uploads/vehicle/selected/".concat(modal.getLvSelected()))
                        .crossFade()
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imgVehicle);
            } else {

                holder.txtVehicle.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
                Glide.with(context)
                        .load("https://media.vendor.example/uploads/vehicle/".concat(modal.getLvImage()))
                        .crossFade()
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imgVehicle);
            }
        }
    }

    /**
     * Returns the live list; isSelected changes made through it appear only after a notify call.
     */
    public List<VehicleType> getList() {
        return items;
    }

    public void setList(List<VehicleType> items) {
        this.items = (items != null) ? items : new ArrayList<>();
        // Rebinds every visible row, which also restyles all selection states after a change.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holder for image tiles; the whole item layout is the tap target.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final View viewBG;
        private final View itemLayout;
        private final ImageView imgVehicle;
        private final TextView txtVehicle;

        ViewHolder(View itemView) {
            super(itemView);
            viewBG = itemView.findViewById(R.id.view_bg);
            itemLayout = itemView.findViewById(R.id.item_layout);
            imgVehicle = itemView.findViewById(R.id.img_vehicle);
            txtVehicle = itemView.findViewById(R.id.txt_type);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at tap time, so it reflects where the row sits now,
                        // not where it was when the holder was created.
                        listener.onComponentClick(v, getLayoutPosition());
                    }
                }
            });
        }

    }

    /**
     * Holder for text chips; it finds only the layout and label, which is all bindViewHolderText
     * touches.
     */
    class ViewHolderText extends RecyclerView.ViewHolder {

        private final View itemLayout;
        private final TextView txtVehicle;

        ViewHolderText(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            txtVehicle = itemView.findViewById(R.id.txt_type);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onComponentClick(v, getLayoutPosition());
                    }
                }
            });
        }

    }

    public interface OnComponentClickListener {
        void onComponentClick(View v, int pos);
    }
}
