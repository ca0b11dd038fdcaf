/*
 * Shows the user's notifications, each with the sender's name, text, round photo and time relative
 * to now, and sends a tap to a screen picked by the notification's type. "like" opens LikeActivity
 * with the post and the sender. "comment" opens CommentsActivity for the post. "friend" opens
 * either the friend request screen or the sender's profile, depending on the notification text.
 * The emoji setting is read from shared preferences on every bind.
 */
package com.sollario.zonemingle.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sollario.zonemingle.Activity.CommentsActivity;
import com.sollario.zonemingle.Activity.FriendRequestActivity;
import com.sollario.zonemingle.Activity.LikeActivity;
import com.sollario.zonemingle.Activity.UserProfileActivity;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Holder.notificationHolder;
import com.sollario.zonemingle.Interface.RecyclerView_OnClickListener;
import com.sollario.zonemingle.Models.Notification_Model;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.Utils.SharedPreferencesP;
import com.sollario.zonemingle.Utils.Utils;
import com.sollario.zonemingle.views.CircleTransform;

import java.util.ArrayList;

public class notificationAdapter extends RecyclerView.Adapter<notificationHolder> {
    /**
     * The type values are compared with equalsIgnoreCase, so "Like" or "LIKE" also match. The call
     * is made on getType(), so a null type throws.
     */
    private static final String like = "like";
    private static final String comment = "comment";
    private static final String friend = "friend";

    private Context context;
    private ArrayList<Notification_Model> arrayList;
    /**
     * Kept apart from context because starting the profile screen and overridePendingTransition
     * both need an Activity.
     */
    private Activity activity;

    public notificationAdapter(Context mContext, ArrayList<Notification_Model> detailsModelArrayList, FragmentActivity activity) {
        context = mContext;
        this.activity = activity;
        this.arrayList = detailsModelArrayList;
    }

    @Override
    public int getItemCount() {
        return (arrayList != null ? arrayList.size() : 0);
    }

    @Override
    public void onBindViewHolder(final notificationHolder holder, int position) {

        final Notification_Model model = arrayList.get(position);

        final long time = Utils.convertTimeToMilliseconds(model.getDate());
        CharSequence timeAgo = DateUtils.getRelativeDateTimeString(context, time, DateUtils.MINUTE_IN_MILLIS, DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_12HOUR);

        // Read on each bind, so a changed setting takes effect the next time a row is bound. The
        // flag is passed to setUseSystemDefault on the text view below.
        boolean emoji = SharedPreferencesP.getValueB(context, false, "emojiType", "com.example.sollario");

        holder.text.setUseSystemDefault(emoji);
        holder.text.setText(model.gettext());
        holder.name.setText(model.getFrom_userFullname());
        holder.time.setText(timeAgo);

        // The photo URL is AppConfig's profile base joined with the sender's image name, cropped
        // round and cached both as fetched and as transformed.
        Glide.with(context)
                .load(AppConfig.URL_PROFILE + model.getUserImage())
                .bitmapTransform(new CircleTransform(context))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.image);

        // Set on every bind so that the captured model and the view under the finger always belong
        // to the same row.
        holder.setClickListener(new RecyclerView_OnClickListener.OnClickListener() {
            @Override
            public void OnItemClick(View v, int position) {
                switch (v.getId()) {
                    case R.id.item_layout:
                        if (model.getType().equalsIgnoreCase(like)) {
                            Intent i = new Intent(context, LikeActivity.class);
                            // For likes the data id is taken as the post id. Both ids must be
                            // numeric text, because parseInt throws otherwise.
                            i.putExtra("postId", Integer.parseInt(model.getdata_id()));
                            i.putExtra("frndId", Integer.parseInt(model.getFrom_userId()));

                            context.startActivity(i);
                        } else {
                            if (model.getType().equalsIgnoreCase(friend)) {
                                // The text decides the target. Notifications containing "to be
                                // your friend" open the request screen, and any other friend
                                // notification opens the sender's profile.
                                if (model.gettext().contains("to be your friend")) {
                                    Intent i = new Intent(context, FriendRequestActivity.class);
                                    i.putExtra("userID", Integer.parseInt(model.getFrom_userId()));

                                    context.startActivity(i);
                                } else {
                                    // Builds the tap point on screen. x moves to the view's
                                    // horizontal centre and y stays at its top edge. For example,
                                    // a view at x=100 that is 300 wide gives x=250.
                                    int[] startingLocation = new int[2];
                                    v.getLocationOnScreen(startingLocation);
                                    startingLocation[0] += v.getWidth() / 2;
                                    UserProfileActivity.startUserProfileFromLocation(startingLocation, activity, Integer.parseInt(model.getFrom_userId()), model.getFrom_userFullname(), model.getUserImage());
                                    // Passing zero for both animations turns off the default
                                    // window transition for this launch.
                                    activity.overridePendingTransition(0, 0);
                                }
                            } else {
                                // A type that matches none of the three values falls through, so
                                // the tap does nothing.
                                if (model.getType().equalsIgnoreCase(comment)) {
                                    Intent i = new Intent(context, CommentsActivity.class);
                                    i.putExtra("postId", Integer.parseInt(model.getdata_id()));

                                    context.startActivity(i);
                                }
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    public notificationHolder onCreateViewHolder(ViewGroup parent, int position) {
        ViewGroup view_post_item = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.notif_item_row, parent, false);
        return new notificationHolder(view_post_item);
    }
}
