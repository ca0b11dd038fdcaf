/*
 * Shows thumbnails of the images picked for a new post and lets the user remove one. Each bind
 * gets a compressed file of the image through Utils and loads it with Glide, writing nothing to
 * Glide's disk cache. Deleting removes the entry from the shared list and animates the row out.
 * When the context is a PostFeedsActivity, it also tells that activity to drop the image at the
 * same index.
 */
package com.sollario.zonemingle.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sollario.zonemingle.Activity.PostFeedsActivity;
import com.sollario.zonemingle.Holder.image_to_upload_holder;
import com.sollario.zonemingle.Interface.RecyclerView_OnClickListener;
import com.sollario.zonemingle.Models.Data_Model;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.Utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class post_image_select_adapter extends RecyclerView.Adapter<image_to_upload_holder> {
    private Context context;
    /**
     * Held by reference, so a delete here also shortens the caller's list.
     */
    private ArrayList<Data_Model> arrayList;

    public post_image_select_adapter(Context context, ArrayList<Data_Model> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getItemCount() {
        return (arrayList != null ? arrayList.size() : 0);
    }

    @Override
    public void onBindViewHolder(final image_to_upload_holder holder, int position) {

        final Data_Model model = arrayList.get(position);

        // The compression runs on every bind, inside onBindViewHolder, and its result is the path
        // Glide loads.
        String compressedImage = Utils.getCompressedFile(new File(model.getImage()));

        Glide.with(context)
                .load(compressedImage)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.image);

        holder.setClickListener(new RecyclerView_OnClickListener.OnClickListener() {
            @Override
            public void OnItemClick(View v, int position) {
                switch (v.getId()) {
                    case R.id.user_image_delete:
                        // The list must shrink before notifyItemRemoved, because RecyclerView
                        // reads getItemCount right after the notice. If the order were reversed,
                        // the count and the animation would not match.
                        arrayList.remove(position);
                        notifyItemRemoved(position);

                        // The activity gets the same index, which only lines up while its own
                        // image list stays in step with this one.
                        if (context instanceof PostFeedsActivity) {
                            ((PostFeedsActivity) context).removeImage(position);
                        }
                        break;
                }
            }
        });

    }

    @Override
    public image_to_upload_holder onCreateViewHolder(ViewGroup parent, int position) {
        // attachToRoot is false because the RecyclerView attaches the inflated row itself.
        ViewGroup view_images_item = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_images, parent, false);
        return new image_to_upload_holder(view_images_item);
    }

}
