/*
 * Holds the views of one feed row and turns taps on eight of them into one callback that carries
 * the tapped view and the row's adapter position. The constructor looks up every child view by id
 * and registers the holder itself as the click handler for the tappable ones. onClick therefore
 * receives all of those taps, and the receiver tells them apart by the view passed along. Until
 * setClickListener supplies a listener, taps are ignored.
 */
package com.sollario.zonemingle.Holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.sollario.zonemingle.Interface.RecyclerView_OnClickListener;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.views.SquaredFrameLayout;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class RecyclerView_Feeds_Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private RecyclerView_OnClickListener.OnClickListener onClickListener;
    /**
     * These public fields are assigned once in the constructor and then read or changed directly
     * when a feed item is shown in this row.
     */
    public EmojiconTextView ivFeedBottom;
    public TextView commentCounter, tvDateTime, tvuserName;
    public SquaredFrameLayout vImageRoot;
    public TextSwitcher tsLikesCounter;
    public ImageButton btnLike, btnComments, btnMore, chat;
    public ImageView ivLike, ivMenu, ivUserProfile, ivFeedCenter;
    public View vBgLike;

    public RecyclerView_Feeds_Holder(View view) {
        super(view);
        ivFeedBottom = view.findViewById(R.id.ivFeedBottom);
        commentCounter = view.findViewById(R.id.commentCounter);
        tvDateTime = view.findViewById(R.id.tvDateTime);
        tvuserName = view.findViewById(R.id.userName);
        vImageRoot = view.findViewById(R.id.vImageRoot);
        tsLikesCounter = view.findViewById(R.id.tsLikesCounter);
        btnLike = view.findViewById(R.id.btnLike);
        btnComments = view.findViewById(R.id.btnComments);
        btnMore =  view.findViewById(R.id.btnMore);
        chat =  view.findViewById(R.id.chat);
        ivLike = view.findViewById(R.id.ivLike);
        ivMenu =  view.findViewById(R.id.ivMenu);
        ivUserProfile =  view.findViewById(R.id.ivUserProfile);
        ivFeedCenter = view.findViewById(R.id.ivFeedCenter);
        vBgLike = view.findViewById(R.id.vBgLike);
        // The counters, the date, the user name, vImageRoot and vBgLike get no click handler from
        // this holder, so taps on them are not reported.
        ivFeedBottom.setOnClickListener(this);
        btnComments.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        ivFeedCenter.setOnClickListener(this);
        btnLike.setOnClickListener(this);
        ivUserProfile.setOnClickListener(this);
        chat.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the tap does nothing. getAdapterPosition gives the row's current
        // position in the adapter, which can differ from the position it was bound at if items
        // have moved since.
        if (onClickListener!=null){
            onClickListener.OnItemClick(v,getAdapterPosition());
        }
    }

    /**
     * This replaces any earlier listener, and passing null stops further callbacks.
     */
    public void setClickListener(RecyclerView_OnClickListener.OnClickListener onClickListener){
        this.onClickListener=onClickListener;
    }
}
