/*
 * Holds the four text views and the layout of one saved-location row, all found by id in the
 * constructor. Only the distance text forwards taps: it reports the tapped view and the adapter
 * position to the listener given through setClickListener. Taps on the name, date, country or
 * itemLayout reach no listener here.
 */
package com.sollario.zonemingle.Holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollario.zonemingle.Interface.RecyclerView_OnClickListener;
import com.sollario.zonemingle.R;

public class RecyclerView_MyLocations_Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private RecyclerView_OnClickListener.OnClickListener onClickListener;
    public TextView location_name, visit_date, location_distance, location_country;
    public LinearLayout itemLayout;

    public RecyclerView_MyLocations_Holder(View itemView) {
        super(itemView);
        location_name = itemView.findViewById(R.id.location_name);
        visit_date = itemView.findViewById(R.id.visit_date);
        location_distance = itemView.findViewById(R.id.location_distance);
        location_country = itemView.findViewById(R.id.location_country);
        itemLayout = itemView.findViewById(R.id.item_layout);
        // itemLayout is looked up but gets no listener, so whole-row taps are not reported by this
        // holder.
        location_distance.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.OnItemClick(v, getAdapterPosition());
        }
    }

    public void setClickListener(RecyclerView_OnClickListener.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
