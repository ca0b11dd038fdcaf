package com.sollario.zonemingle.Holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.sollario.zonemingle.Interface.RecyclerView_OnClickListener;
import com.sollario.zonemingle.R;

/**
 * Thumbnail of a picture picked for a new post; only the delete view reports clicks.
 */
public class image_to_upload_holder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private RecyclerView_OnClickListener.OnClickListener onClickListener;
    public ImageView image;

    public image_to_upload_holder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        // Only the delete view reports clicks. Tapping the thumbnail itself does nothing.
        itemView.findViewById(R.id.user_image_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // No position while the thumbnail is being removed (a second quick tap).
        if (onClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            // The position is read at click time, so it stays right after earlier thumbnails were
            // removed.
            onClickListener.OnItemClick(v, getAdapterPosition());
        }
    }

    /**
     * Null, the default, makes taps do nothing.
     */
    public void setClickListener(RecyclerView_OnClickListener.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
