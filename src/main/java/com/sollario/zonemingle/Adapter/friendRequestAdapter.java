/*
 * Lists incoming friend requests with the sender's name, round photo and the request time relative
 * to now. From a row the user can accept or reject the request, or open the request screen. The
 * chosen answer is stored on the model's answer field as a string resource id, with zero meaning
 * pending. Each bind reads that field to show either the status text or the action buttons. Accept
 * and reject send the sender's id and the current user's id through UserActions, then update the
 * row in place without notifying the adapter.
 */
package com.sollario.zonemingle.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sollario.zonemingle.Activity.FriendRequestActivity;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Helpers.CurrentUser;
import com.sollario.zonemingle.Helpers.UserActions;
import com.sollario.zonemingle.Holder.friendRequestHolder;
import com.sollario.zonemingle.Interface.RecyclerView_OnClickListener;
import com.sollario.zonemingle.Models.FriendRequestModel;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.Utils.Utils;
import com.sollario.zonemingle.views.CircleTransform;

import java.util.ArrayList;

public class friendRequestAdapter extends RecyclerView.Adapter<friendRequestHolder> {
    private static final String like = "like";
    private static final String comment = "comment";
    private static final String friend = "friend";

    private Context context;
    /**
     * Held by reference, so answers written into its models last as long as the caller keeps the
     * list.
     */
    private ArrayList<FriendRequestModel> arrayList;

    public friendRequestAdapter(Context mContext, ArrayList<FriendRequestModel> detailsModelArrayList) {
        this.context = mContext;
        this.arrayList = detailsModelArrayList;
    }

    @Override
    public int getItemCount() {
        return (arrayList != null ? arrayList.size() : 0);
    }

    @Override
    public void onBindViewHolder(final friendRequestHolder holder, int position) {

        final FriendRequestModel model = arrayList.get(position);

        // The request date is turned into epoch milliseconds. It is then shown relative to now, to
        // the minute, for the last day, and as a 12-hour date-time beyond that.
        final long time = Utils.convertTimeToMilliseconds(model.getRequest_date());
        CharSequence timeAgo = DateUtils.getRelativeDateTimeString(context, time, DateUtils.MINUTE_IN_MILLIS, DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_12HOUR);

        holder.requestDate.setText(timeAgo);
        holder.friendName.setText(model.getFriend_name());
        // Set on every bind, since rows are recycled: an answered request shows its answer, a
        // pending one its buttons.
        if (model.answer != 0)
            holder.statusText.setText(model.answer);
        // answer is a string resource id, so setText looks up its text. Android never gives a
        // resource the id zero, which is why zero can mark a pending request.
        holder.statusText.setVisibility(model.answer != 0 ? View.VISIBLE : View.GONE);
        holder.lvActionButtonGroup.setVisibility(model.answer != 0 ? View.GONE : View.VISIBLE);

        try {
            // The URL is AppConfig's profile base joined with the stored image name.
            // CircleTransform crops the photo round, and DiskCacheStrategy.ALL caches the fetched
            // and the transformed image so rebinding doesn't fetch it again.
            Glide.with(context)
                    .load(AppConfig.URL_PROFILE + model.getFriend_image())
                    .bitmapTransform(new CircleTransform(context))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.friendImage);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // A new listener is set on every bind, capturing this row's model and holder, so a click
        // acts on the request the row is showing now.
        holder.setClickListener(new RecyclerView_OnClickListener.OnClickListener() {
            @Override
            public void OnItemClick(View v, int position) {
                switch (v.getId()) {
                    case R.id.item_layout:

                        Intent i = new Intent(context, FriendRequestActivity.class);
                        // The friend id must be numeric text, because parseInt throws
                        // NumberFormatException otherwise.
                        i.putExtra("userID", Integer.parseInt(model.getFriend_id()));

                        context.startActivity(i);
                        break;
                    case R.id.accept:
                        // The current user's id is turned into text by string concatenation before
                        // it is passed with the sender's id.
                        new UserActions(context).acceptRequest(model.getFriend_id(), "" + new CurrentUser(context).getId());
                        // Storing the resource id rather than text lets the bind code above
                        // restore the same label when this row is recycled.
                        model.answer = R.string.accept;
                        holder.statusText.setText(R.string.accept);
                        holder.statusText.setVisibility(View.VISIBLE);
                        // The buttons are hidden so the same request can't be answered twice from
                        // this row. The answer is kept on the model, so a rebound row shows it too.
                        holder.lvActionButtonGroup.setVisibility(View.GONE);

                        break;
                    case R.id.cancel:
                        // Mirrors accept: the rejection is sent, then the reject label replaces
                        // the buttons and is stored on the model.
                        new UserActions(context).rejectRequest(model.getFriend_id(), "" + new CurrentUser(context).getId());
                        model.answer = R.string.reject;
                        holder.statusText.setText(R.string.reject);
                        holder.statusText.setVisibility(View.VISIBLE);
                        holder.lvActionButtonGroup.setVisibility(View.GONE);
                        break;
                }
            }
        });

    }

    @Override
    public friendRequestHolder onCreateViewHolder(ViewGroup parent, int position) {
        ViewGroup view_post_item = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.friendrequest_item_row, parent, false);
        return new friendRequestHolder(view_post_item);
    }
}
