/*
 * Holds one friend-request row: picture, name, date, status text, the accept and cancel images,
 * and the group around them, all filled by ButterKnife. After binding, the constructor registers
 * the holder as the click handler for the row, accept and cancel. onClick passes the tapped view
 * and the adapter position to the listener installed through setClickListener.
 */
package com.sollario.zonemingle.Holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sollario.zonemingle.Interface.RecyclerView_OnClickListener;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.views.RoundedImageView;

public class friendRequestHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private RecyclerView_OnClickListener.OnClickListener onClickListener;
    @BindView(R.id.friendImage)
    public ImageView friendImage;
    @BindView(R.id.accept)
    public RoundedImageView accept;
    @BindView(R.id.cancel)
    public RoundedImageView cancel;
    @BindView(R.id.requestDate)
    public TextView requestDate;
    @BindView(R.id.friendName)
    public TextView friendName;
    @BindView(R.id.statusText)
    public TextView statusText;
    /**
     * Package-private rather than public, but still assigned directly by the binding class, which
     * sits in the same package.
     */
    @BindView(R.id.item_layout)
    LinearLayout itemLayout;
    @BindView(R.id.lvActionButtonGroup)
    public LinearLayout lvActionButtonGroup;

    public friendRequestHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // All three views share one callback, so the receiver must check which view v is. These
        // calls must come after bind, since the fields are null before it.
        itemLayout.setOnClickListener(this);
        cancel.setOnClickListener(this);
        accept.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            // The position may be -1 when the item is being removed.
            onClickListener.OnItemClick(v, getAdapterPosition());
        }
    }

    /**
     * Until this is called, taps are ignored.
     */
    public void setClickListener(RecyclerView_OnClickListener.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
