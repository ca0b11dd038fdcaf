/*
 * Holds one friend row whose five views ButterKnife fills from the @BindView ids. The constructor
 * binds before it registers click handlers, because the fields stay null until bind returns. Taps
 * on the action button or the whole row are then forwarded, with the adapter position, to the
 * listener set through setClickListener.
 */
package com.sollario.zonemingle.Holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sollario.zonemingle.Interface.RecyclerView_OnClickListener;
import com.sollario.zonemingle.R;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class friendHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private RecyclerView_OnClickListener.OnClickListener onClickListener;
    @BindView(R.id.user_status)
    public EmojiconTextView text;
    @BindView(R.id.action_button)
    public Button item_button;
    @BindView(R.id.user_name)
    public TextView name;
    @BindView(R.id.user_image)
    public ImageView image;
    @BindView(R.id.item_layout)
    public RelativeLayout item_layout;

    public friendHolder(View view) {
        super(view);
        // Every bound id must exist in the inflated layout with the declared type, or this call
        // throws.
        ButterKnife.bind(this, view);
        item_button.setOnClickListener(this);
        item_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // v is either item_button or item_layout, which lets the receiver tell a button tap from a
        // row tap.
        if (onClickListener != null) {
            onClickListener.OnItemClick(v, getAdapterPosition());
        }
    }

    public void setClickListener(RecyclerView_OnClickListener.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
