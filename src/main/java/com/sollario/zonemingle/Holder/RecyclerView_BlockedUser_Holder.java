/*
 * Holds the name, status and image views of a blocked-user row. It relabels the row's action
 * button "Unblock" and passes that button's clicks, with the row's current adapter position, to
 * the listener given through setClickListener.
 */
package com.sollario.zonemingle.Holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.zonemingle.Interface.RecyclerView_OnClickListener;
import com.sollario.zonemingle.R;

/**
 * Row of a blocked user (layout item_user); only the action button reports clicks.
 */
public class RecyclerView_BlockedUser_Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Null until setClickListener is called; clicks before that are ignored.
     */
    private RecyclerView_OnClickListener.OnClickListener onClickListener;
    public TextView userName, userStatus;
    public ImageView userImage;

    public RecyclerView_BlockedUser_Holder(View itemView) {
        super(itemView);
        userName = itemView.findViewById(R.id.user_name);
        userStatus = itemView.findViewById(R.id.user_status);
        userImage = itemView.findViewById(R.id.user_image);
        // Kept as a local because only its clicks are routed to onClick; the rest of the row does
        // not react.
        TextView actionButton = itemView.findViewById(R.id.action_button);
        actionButton.setText("Unblock");
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // No position while the row is being removed (a second quick tap).
        if (onClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            // The position is read again at click time, so it matches the row's current place even
            // after earlier rows were removed.
            onClickListener.OnItemClick(v, getAdapterPosition());
        }
    }

    public void setClickListener(RecyclerView_OnClickListener.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
