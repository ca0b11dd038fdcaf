/*
 * Lists users with their status, name, round picture and an action button whose label comes from
 * the model. The list is passed in the constructor, and the adapter keeps that same list. Tapping
 * the row opens the user's profile after a 100 ms delay. Tapping the button changes the label to
 * "Sent" in both the model and the view, then sends a friend request through UserActions. The
 * label decides the button's state on each bind: "Friends" makes it unclickable, "my Friends"
 * hides it, and any other label leaves it visible and clickable.
 */
package com.sollario.zonemingle.Adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sollario.zonemingle.Activity.UserProfileActivity;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Helpers.CurrentUser;
import com.sollario.zonemingle.Helpers.UserActions;
import com.sollario.zonemingle.Holder.friendHolder;
import com.sollario.zonemingle.Interface.RecyclerView_OnClickListener;
import com.sollario.zonemingle.Models.Friends_Model;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.views.CircleTransform;

import java.util.ArrayList;

public class FriendsAdapter extends RecyclerView.Adapter<friendHolder> {

    /**
     * The same Activity as context. It is kept with the Activity type for launching the profile
     * and calling overridePendingTransition.
     */
    private Activity activityclass;
    private Context context;
    /**
     * The caller's list, not a copy. A null list shows no rows.
     */
    private ArrayList<Friends_Model> arrayList;



    public FriendsAdapter(Activity context, ArrayList<Friends_Model> arrayList) {
        this.context = context;
        this.activityclass = context;
        this.arrayList = arrayList;
    }


    @Override
    public int getItemCount() {
        return (arrayList != null ? arrayList.size() : 0);
    }


    @Override
    public void onBindViewHolder(final friendHolder holder, int position) {
        // Final so the click listener reads and changes this row's model.
        final Friends_Model model = arrayList.get(position);

        holder.text.setText(model.getFriendStatus());
        holder.name.setText(model.getFriendName());
        holder.item_button.setText(model.getButtonText());

        // Set on every bind, since rows are recycled.
        holder.item_button.setClickable(!model.getButtonText().equals("Friends"));
        holder.item_button.setVisibility(model.getButtonText().equals("my Friends") ? View.GONE : View.VISIBLE);

        try {

            // The picture URL is the profile base URL plus the friend's image name. It is cropped
            // to a circle and cached on disk in both source and transformed form.
            Glide.with(this.context)
                    .load(AppConfig.URL_PROFILE + model.getFriendImage())
                    .bitmapTransform(new CircleTransform(this.context))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.image);
        }catch (Exception e){
            // The recycled row must not keep the previous user's picture.
            holder.image.setImageDrawable(null);
            e.printStackTrace();
        }



        // A new listener replaces the old one on every bind, because holders are recycled.
        holder.setClickListener(new RecyclerView_OnClickListener.OnClickListener() {
            @Override
            public void OnItemClick(View v, int position) {
                switch (v.getId()){
                    case R.id.item_layout:
                        // The friend id is stored as text and parsed here. A non-numeric id throws
                        // NumberFormatException before any delay is posted.
                        final int id = Integer.parseInt(model.getFriendId());
                        // The profile opens 100 ms after the tap. The avatar's screen position is
                        // read inside the Runnable, at launch time, and its x is moved to the
                        // image's horizontal center.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                final int[] startingLocation = new int[2];
                                holder.image.getLocationOnScreen(startingLocation);
                                startingLocation[0] += holder.image.getWidth() / 2;
                                UserProfileActivity.startUserProfileFromLocation(startingLocation,activityclass, id, model.getFriendName(), model.getFriendImage());
                                activityclass.overridePendingTransition(0, 0);
                            }
                        }, 100);
                        break;
                    case R.id.action_button:
                        // The label is written into the model as well as the view, so a later bind
                        // of this row still shows "Sent".
                        model.buttonText = "Sent";
                        holder.item_button.setText("Sent");
                        holder.item_button.setClickable(false);
                        // The friend id is already a string. The current user's numeric id is
                        // turned into text by concatenating it with an empty string.
                        new UserActions(context).addFriend(model.getFriendId(),""+new CurrentUser(context).getId());
                        break;
                }




            }
        });



    }

    @Override
    public friendHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Uses the same item_user row layout as the blocked-users list, and ignores viewType.
        ViewGroup mainGroup = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user, viewGroup, false);
        return new friendHolder(mainGroup);

    }
}
