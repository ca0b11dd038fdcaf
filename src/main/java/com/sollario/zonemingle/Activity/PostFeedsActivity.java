/*
 * Composes and uploads a post for one area. onCreate reads the area from the extras, shows the
 * user's name and avatar, sets up a horizontal picture strip and the emoji popup, and wires the
 * picture picker and post button. Picked pictures arrive in onActivityResult and go into two
 * index-aligned lists, paths and models. The adapter, given the models, calls removeImage to drop
 * the matching path. postFeed builds every parameter, Base64 pictures included, before queueing
 * one attempt; while it runs, a spinner replaces the form, and on success the area becomes current
 * and the screen closes with RESULT_OK.
 */
package com.sollario.zonemingle.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sollario.zonemingle.Adapter.post_image_select_adapter;
import com.sollario.zonemingle.Application.AppBase;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Controller.ShowToast;
import com.sollario.zonemingle.Helpers.CurrentUser;
import com.sollario.zonemingle.Helpers.Current_location;
import com.sollario.zonemingle.Helpers.UserStatus;
import com.sollario.zonemingle.Models.Data_Model;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.Utils.SharedPreferencesP;
import com.sollario.zonemingle.Utils.Utils;
import com.sollario.zonemingle.views.CircleTransform;
import com.sollario.zonemingle.views.ProgressWheel;
import com.sollario.zonemingle.views.ViewUtils;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;
import hani.momanii.supernova_emoji_library.Helper.EmojiconGridView;
import hani.momanii.supernova_emoji_library.Helper.EmojiconsPopup;
import hani.momanii.supernova_emoji_library.emoji.Emojicon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a post (text and/or pictures) into the area given by the extras locationID,
 * locationTable and locationName; a successful post makes that area the current one.
 */
public class PostFeedsActivity extends BaseActivity {
    private static final String TAG = PostFeedsActivity.class.getSimpleName();
    /**
     * Request code matched in onActivityResult; results with any other code are only passed to the
     * superclass.
     */
    private static final int PICK_IMAGE = 1;

    @BindView(R.id.img_profile)
    ImageView img_profile;
    @BindView(R.id.image_camera)
    ImageView image_camera;
    @BindView(R.id.emojiconImageView)
    ImageView image_emojicon;
    @BindView(R.id.image_recyclerView)
    RecyclerView StaggeredRecyclerView;
    @BindView(R.id.progressBar)
    ProgressWheel progressBar;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.PostFeeds)
    Button PostFeeds;
    @BindView(R.id.etFeedText)
    EmojiconEditText etFeedText;
    @BindView(R.id.LoaderLayout)
    RelativeLayout LoaderLayout;
    @BindView(R.id.PostingLayout)
    LinearLayout PostingLayout;
    @BindView(R.id.root_view)
    CoordinatorLayout root_view;

    /**
     * Set once from the extras. All three are sent or stored after posting, and postFeed's
     * Hashtable rejects null values, so the extras must be present.
     */
    String locationID, locationTable, locationName;
    /**
     * Paths of the picked pictures; the adapter holds its own list and calls removeImage to keep
     * this one in step.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Handed to the adapter, which shows these models in the strip; entry i matches entry i of
     * imagePaths.
     */
    private ArrayList<Data_Model> imageModels = new ArrayList<>();
    private post_image_select_adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity binds the fields and sets the toolbar as the action bar.
        setContentView(R.layout.activity_post_feeds);

        locationID = getIntent().getStringExtra("locationID");
        locationTable = getIntent().getStringExtra("locationTable");
        locationName = getIntent().getStringExtra("locationName");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(locationName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        CurrentUser currentUser = new CurrentUser(this);
        userName.setText(currentUser.getFullName());
        Glide.with(this).load(AppConfig.URL_PROFILE + currentUser.getImg()).crossFade().thumbnail(0.5f)
                .bitmapTransform(new CircleTransform(this)).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_profile);

        adapter = new post_image_select_adapter(this, imageModels);
        StaggeredRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        StaggeredRecyclerView.setAdapter(adapter);

        setupEmojiPopup();

        image_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_IMAGE);
            }
        });

        PostFeeds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postFeed();
            }
        });
    }

    /**
     * Same emoji popup and keyboard toggle as EditFeed.
     */
    private void setupEmojiPopup() {
        final EmojiconsPopup popup = new EmojiconsPopup(root_view, this, false);
        popup.setSizeForSoftKeyboard();
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, whether from the toggle or from the keyboard closing, restores
                // the emoji icon.
                image_emojicon.setImageResource(R.drawable.ic_emoji_normal);
            }
        });
        popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {
            @Override
            public void onKeyboardOpen(int keyBoardHeight) {
            }

            @Override
            public void onKeyboardClose() {
                // Closing the keyboard also closes the popup, which resets the icon through the
                // dismiss listener.
                if (popup.isShowing())
                    popup.dismiss();
            }
        });
        popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                if (etFeedText == null || emojicon == null) {
                    return;
                }
                int start = etFeedText.getSelectionStart();
                int end = etFeedText.getSelectionEnd();
                // A negative start means the field has no cursor, so the emoji goes at the end.
                if (start < 0) {
                    etFeedText.append(emojicon.getEmoji());
                } else {
                    // Selections can run backwards, so min and max order the range. For example,
                    // start 5 and end 2 replace characters 2 to 5 with the emoji; with start equal
                    // to end, the emoji is simply inserted at the cursor.
                    etFeedText.getText().replace(Math.min(start, end), Math.max(start, end),
                            emojicon.getEmoji(), 0, emojicon.getEmoji().length());
                }
            }
        });
        popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // Action 0 is ACTION_DOWN with KEYCODE_DEL, so the field deletes one character
                // before the cursor, as the keyboard's delete key would.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                etFeedText.dispatchKeyEvent(event);
            }
        });
        image_emojicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!popup.isShowing()) {
                    // With the keyboard already open, the popup can show at once.
                    if (popup.isKeyBoardOpen()) {
                        popup.showAtBottom();
                    } else {
                        // The popup waits for the keyboard to report its height.
                        etFeedText.setFocusableInTouchMode(true);
                        etFeedText.requestFocus();
                        popup.showAtBottomPending();
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(etFeedText, InputMethodManager.SHOW_IMPLICIT);
                    }
                    // Shows the keyboard icon while the popup is up; onDismiss turns it back.
                    image_emojicon.setImageResource(R.drawable.ic_action_keyboard);
                } else {
                    popup.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a Uri, is ignored.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try {
                String path = resolvePath(data.getData());
                // Both lists grow together, so index i of imagePaths and of imageModels name the
                // same picture.
                imagePaths.add(path);
                imageModels.add(new Data_Model(path));
                adapter.notifyItemInserted(imageModels.size() - 1);
            } catch (IOException e) {
                e.printStackTrace();
                new ShowToast(this).show("Could not open that picture");
            }
        }
    }

    /**
     * A file Uri gives its path; any other Uri is copied into a cache file first.
     */
    private String resolvePath(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Named by the current time in milliseconds, so each pick gets its own cache file; the
        // .jpg suffix is used whatever the source type.
        File file = new File(getCacheDir(), "post_" + System.currentTimeMillis() + ".jpg");
        InputStream in = getContentResolver().openInputStream(uri);
        // openInputStream can return null; that case becomes an IOException before any output file
        // is opened.
        if (in == null) throw new IOException("No stream for " + uri);
        copy(in, new FileOutputStream(file));
        return file.getAbsolutePath();
    }

    /**
     * Copies in 8192-byte chunks and closes both streams in finally, whether the copy succeeds or
     * fails; the caller hands over both streams.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of input and may fill less than the buffer, so only n bytes
            // are written each time.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Called by post_image_select_adapter after it dropped the same position from its own list.
     */
    public void removeImage(int position) {
        // The int overload removes by index, not by value; position must be the same index the
        // adapter removed.
        imagePaths.remove(position);
    }

    private void postFeed() {
        String text = etFeedText.getText().toString();
        final boolean hasText = !text.trim().isEmpty();
        // Text alone, pictures alone or both are accepted; only a post with neither is refused.
        if (!hasText && imagePaths.isEmpty()) {
            new ShowToast(this).show("Write something or add a picture first");
            return;
        }

        final Map<String, String> params = new Hashtable<>();
        params.put("user_id", "" + new CurrentUser(this).getId());
        params.put("locationID", locationID);
        params.put("locationTable", locationTable);
        // Markers tell the kinds apart. One picture and no text sends feed_text IMAGE_CODE,
        // feed_image "images", image_count "1" and image_0; text only sends feed_image FEED_CODE
        // and image_count "0".
        params.put("feed_text", hasText ? Utils.encodeMessage(text) : AppConfig.IMAGE_CODE);
        params.put("feed_image", imagePaths.isEmpty() ? AppConfig.FEED_CODE : "images");
        params.put("image_count", "" + imagePaths.size());
        try {
            for (int i = 0; i < imagePaths.size(); i++) {
                // The upload is the compressed JPEG, the same file the thumbnails show.
                File compressed = new File(Utils.getCompressedFile(new File(imagePaths.get(i))));
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                copy(new FileInputStream(compressed), bytes);
                // NO_WRAP keeps each picture's Base64 free of line breaks; keys run from image_0
                // to image_(count-1).
                params.put("image_" + i, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            }
        } catch (IOException e) {
            e.printStackTrace();
            new ShowToast(this).show("Could not read a picture");
            return;
        }
        params.put("date_create", Utils.getTimeDate());
        params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());

        // Reached only after every parameter was built, so a read failure above leaves the form
        // usable.
        closeKeyboard();
        showNowPosting();
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.POST_FEED_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, "post feed response : " + s);
                try {
                    JSONObject jObj = new JSONObject(s);
                    if (jObj.getInt("success") == 1) {
                        // Only on success does the area become current, before the screen closes
                        // with RESULT_OK.
                        makeCurrentLocation();
                        new ShowToast(PostFeedsActivity.this).show(jObj.getString("message"));
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // Each failure path restores the form, keeping the typed text and picked
                        // pictures for another try.
                        hideNowPosting();
                        new ShowToast(PostFeedsActivity.this).show(jObj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideNowPosting();
                    new ShowToast(PostFeedsActivity.this).show("An error occurred, please try again");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "post feed error : " + volleyError.getMessage());
                hideNowPosting();
                new ShowToast(PostFeedsActivity.this).show("Check your network connection");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the map built before queueing; nothing is read from the screen at send
                // time.
                return params;
            }
        };
        // No retry, so a slow reply cannot post the same feed twice.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppBase.getInstance().addToRequestQueue(strReq, "postFeed");
    }

    /**
     * Stores the area as current, marks the user active there and keeps it for the next launch
     * (DispatchActivity.restoreLocation).
     */
    private void makeCurrentLocation() {
        new Current_location(this).setMyCurrentLocation(locationID, locationTable, locationName);
        UserStatus userStatus = new UserStatus(this);
        userStatus.active(locationID, locationTable);
        userStatus.setIsActive(true);
        // All three strings and the location_stored flag go to the PKEY_LOCATION preferences, with
        // the flag written last.
        SharedPreferencesP.putValueS(this, locationID, "myLocationID", AppConfig.PKEY_LOCATION);
        SharedPreferencesP.putValueS(this, locationName, "myLocationName", AppConfig.PKEY_LOCATION);
        SharedPreferencesP.putValueS(this, locationTable, "myLocationTable", AppConfig.PKEY_LOCATION);
        SharedPreferencesP.putValueB(this, true, "location_stored", AppConfig.PKEY_LOCATION);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void closeKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no focused view, getCurrentFocus returns null; the resulting exception is
            // caught and only logged.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the form for the spinner; hideNowPosting reverses each of these three steps.
     */
    public void showNowPosting() {
        ViewUtils.showView(LoaderLayout);
        progressBar.startSpinning();
        ViewUtils.goneView(PostingLayout);
    }

    public void hideNowPosting() {
        ViewUtils.goneView(LoaderLayout);
        progressBar.stopSpinning();
        ViewUtils.showView(PostingLayout);
    }
}
