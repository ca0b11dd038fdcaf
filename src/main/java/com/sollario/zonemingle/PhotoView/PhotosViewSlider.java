/*
 * Builds its own vertical layout: an image that takes the spare height, a caption, and a hidden
 * row with "Make profile" and "Delete" buttons. Callers add photos with setPhotoUrl, then call
 * initializePhotos to show the first one. showPhoto loads the picture with Glide, sets the
 * caption, shows the buttons only when the photo's user id matches the current user, and plays the
 * chosen animation. onClick serves the image and both buttons. A tap on the image moves to the
 * next photo, wrapping around to the first, and delete removes the photo and shows the one that
 * takes its place.
 */
package com.sollario.zonemingle.PhotoView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.sollario.zonemingle.Helpers.CurrentUser;
import com.sollario.zonemingle.Helpers.UserActions;

import java.util.ArrayList;

/**
 * Shows a user's photos one at a time with a caption; a tap on the photo shows the next one.
 * On the owner's profile each photo can be made the profile picture or deleted.
 */
public class PhotosViewSlider extends LinearLayout implements View.OnClickListener {
    /**
     * One entry per photo: url, description, image id, user id, image name.
     */
    private ArrayList<String[]> photos = new ArrayList<>();
    /**
     * Index of the photo on screen; showPhoto keeps it in range with a modulo.
     */
    private int current;
    /**
     * Null means photos change without animation.
     */
    private Techniques technique;
    private ImageView imageView;
    private TextView caption;
    private LinearLayout ownerActions;
    private Button makeProfile, delete;

    public PhotosViewSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(this);
        // Height 0 with weight 1 gives the image whatever height the caption and buttons leave.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        caption = new TextView(context);
        caption.setGravity(Gravity.CENTER);
        addView(caption, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ownerActions = new LinearLayout(context);
        ownerActions.setGravity(Gravity.CENTER);
        makeProfile = new Button(context);
        makeProfile.setText("Make profile");
        makeProfile.setOnClickListener(this);
        delete = new Button(context);
        delete.setText("Delete");
        delete.setOnClickListener(this);
        ownerActions.addView(makeProfile);
        ownerActions.addView(delete);
        // Hidden until showPhoto finds a photo owned by the current user.
        ownerActions.setVisibility(GONE);
        addView(ownerActions, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPhotoUrl(String url, String description, String imageId, String userId, String imageName) {
        // Only appended; it is not shown until initializePhotos or a later showPhoto.
        photos.add(new String[]{url, description, imageId, userId, imageName});
    }

    public void clearPhotoList() {
        photos.clear();
        current = 0;
        // On the now empty list, showPhoto clears the image and caption and hides the buttons.
        showPhoto(0);
    }

    public void initializePhotos() {
        if (photos.isEmpty()) {
            // An empty list is rejected here instead of showing a blank view.
            throw new PhotoListIsEmptyException();
        }
        showPhoto(0);
    }

    public void setTechniqueAnimation(Techniques technique) {
        this.technique = technique;
    }

    private void showPhoto(int position) {
        if (photos.isEmpty()) {
            imageView.setImageDrawable(null);
            caption.setText("");
            ownerActions.setVisibility(GONE);
            return;
        }
        // The modulo wraps the index: with 3 photos, position 3 becomes 0.
        current = position % photos.size();
        String[] photo = photos.get(current);
        Glide.with(getContext()).load(photo[0]).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        caption.setText(photo[1]);
        // The photo's user id is compared as a string with the current user's id, so the buttons
        // show only on the owner's own photos.
        boolean owner = photo[3].equals("" + new CurrentUser(getContext()).getId());
        ownerActions.setVisibility(owner ? VISIBLE : GONE);
        if (technique != null) {
            // Every photo change plays a 700 ms animation on the image.
            YoYo.with(technique).duration(700).playOn(imageView);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks can still arrive after the list was cleared, and get(current) would fail on an
        // empty list.
        if (photos.isEmpty()) {
            return;
        }
        String[] photo = photos.get(current);
        if (v == makeProfile) {
            // Sends the image id (entry 2) and the user id (entry 3) of the photo on screen.
            new UserActions(getContext()).makeProfileImage(photo[2], photo[3]);
        } else if (v == delete) {
            new UserActions(getContext()).deleteProfileImage(photo[2], photo[4]);
            // The photo leaves the local list right away; showPhoto(current) then shows the photo
            // that moved into its slot. Deleting the last of 3 (current 2) leaves 2 photos and
            // wraps to 0, and deleting the only photo clears the view.
            photos.remove(current);
            showPhoto(current);
        } else {
            // At the last of 4 photos, current 3 moves to 4 % 4 = 0, the first photo.
            showPhoto(current + 1);
        }
    }
}
