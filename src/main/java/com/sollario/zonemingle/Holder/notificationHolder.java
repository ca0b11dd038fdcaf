/*
 * Holds one notification row with a picture, a name, a time and emoji-capable text, all bound by
 * ButterKnife. Only the whole-row layout is clickable here. A tap hands the view and the adapter
 * position to the listener set through setClickListener, and is ignored while none is set.
 */
package com.sollario.zonemingle.Holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sollario.zonemingle.Interface.RecyclerView_OnClickListener;
import com.sollario.zonemingle.R;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class notificationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private RecyclerView_OnClickListener.OnClickListener onClickListener;
    @BindView(R.id.image)
    public ImageView image;
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.time)
    public TextView time;
    @BindView(R.id.text)
    public EmojiconTextView text;
    /**
     * itemLayout is package-private yet bound like the public fields, so code outside this package
     * cannot reach it.
     */
    @BindView(R.id.item_layout)
    RelativeLayout itemLayout;

    public notificationHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        itemLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            // The position can be RecyclerView.NO_POSITION if the row is being removed or is not
            // laid out yet, so a receiver that indexes a list with it has to handle that value.
            onClickListener.OnItemClick(v, getAdapterPosition());
        }
    }

    public void setClickListener(RecyclerView_OnClickListener.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
