/*
 * Shows the user's blocked accounts in a RecyclerView and lets them unblock one from its row.
 * addItems hands over the list, and the adapter keeps that same list. getItemCount treats a list
 * that was never set as empty. Each bind fills in the name, the status and a round profile
 * picture, then attaches a click listener. A click on action_button removes the row locally and
 * then asks UserActions to unblock that account for the current user.
 */
package com.sollario.zonemingle.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Helpers.CurrentUser;
import com.sollario.zonemingle.Helpers.UserActions;
import com.sollario.zonemingle.Holder.RecyclerView_BlockedUser_Holder;
import com.sollario.zonemingle.Interface.RecyclerView_OnClickListener;
import com.sollario.zonemingle.Models.BlockedUser_Model;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.views.CircleTransform;

import java.util.ArrayList;

public class BlockedUserAdapter extends RecyclerView.Adapter<RecyclerView_BlockedUser_Holder> {

    /**
     * The caller's own list, not a copy. It stays null until addItems is called.
     */
    private ArrayList<BlockedUser_Model> blockedUserItems;
    /**
     * Activity used for Glide loads and for the UserActions and CurrentUser helpers created on
     * click.
     */
    private Activity context;



    public BlockedUserAdapter(Activity mContext) {
        context = mContext;

    }

    /**
     * @param blockedUser_models
     * sets the list of blocked users shown by this adapter
     */
    public void addItems(ArrayList<BlockedUser_Model> blockedUser_models){
        // No notify call is made here, so a list set after the RecyclerView is already showing
        // rows appears only when something later refreshes the adapter.
        blockedUserItems = blockedUser_models;
    }



    @Override
    public int getItemCount() {
        // A list that was never set counts as zero rows, so the adapter can be attached before
        // addItems runs.
        return (blockedUserItems != null ? blockedUserItems.size() : 0);
    }

    @Override
    public void onBindViewHolder(final RecyclerView_BlockedUser_Holder holder, final int position) {

        final BlockedUser_Model model = blockedUserItems.get(position);

        holder.userName.setText(model.getName());
        holder.userStatus.setText(model.getStatus());

        // The image URL is the profile base URL followed by the model's image name. The result is
        // cropped to a circle, and DiskCacheStrategy.ALL caches both the source and the
        // transformed image.
        Glide.with(this.context)
                .load(AppConfig.URL_PROFILE + model.getImage())
                .bitmapTransform(new CircleTransform(this.context))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.userImage);

        // A new listener replaces the previous one on every bind, because the holder is recycled
        // for other users.
        holder.setClickListener(new RecyclerView_OnClickListener.OnClickListener() {
            @Override
            public void OnItemClick(View v, final int position1) {
                switch (v.getId()) {
                    case R.id.action_button:
                        // The item is removed from the list before notifyItemRemoved, so
                        // getItemCount already reports the smaller size when the RecyclerView
                        // asks.
                        blockedUserItems.remove(position1);
                        notifyItemRemoved(position1);
                        // Both ids go out as strings. The current user's numeric id is turned into
                        // text by concatenating it with an empty string.
                        new UserActions(context).unBlockUser(model.getId(), ""+new CurrentUser(context).getId());
                        break;
                }

            }
        });




    }

    @Override
    public RecyclerView_BlockedUser_Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated with attachToRoot false, because the RecyclerView attaches the view
        // itself.
        ViewGroup mainGroup = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user, viewGroup, false);
        return new RecyclerView_BlockedUser_Holder(mainGroup);

    }


}
