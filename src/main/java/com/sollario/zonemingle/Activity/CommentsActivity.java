/*
 * Shows and adds the comments of one post. onCreate resolves the post id, attaches an adapter that
 * shares the comments list, plays an opening scale animation, and loads the list through
 * getComments. Sending a comment posts it through UserActions, appends a local copy and sets
 * commentAdded, which onBackPressed turns into a RESULT_OK carrying the caller's position. While
 * the screen is in the foreground, a "NOTIFICATION_COMMENT" broadcast reloads the list, and
 * onResume clears the comment notification and its stored count.
 */
package com.sollario.zonemingle.Activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sollario.zonemingle.Application.AppBase;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Helpers.CurrentUser;
import com.sollario.zonemingle.Helpers.UserActions;
import com.sollario.zonemingle.Helpers.notification;
import com.sollario.zonemingle.Models.Comments_Model;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.Service.MyFirebaseMessagingService;
import com.sollario.zonemingle.Utils.SharedPreferencesP;
import com.sollario.zonemingle.Utils.Utils;
import com.sollario.zonemingle.views.CircleTransform;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comments of one post (extra postId, else the last comment push) and a box to add one. After a
 * comment was added, back returns RESULT_OK with the received "position".
 */
public class CommentsActivity extends BaseActivity {
    private static final String TAG = CommentsActivity.class.getSimpleName();
    /**
     * Extra giving the pivot Y, in pixels of the content root, from which the screen grows open.
     */
    public static final String ARG_DRAWING_START_LOCATION = "arg_drawing_start_location";
    private static final String POSITION_RETURN = "position";

    /**
     * 0 means no post id was passed; onCreate then takes the id from the last comment
     * notification.
     */
    int postId;
    /**
     * Only echoed back to the caller in the result intent.
     */
    int position;
    /**
     * Set by sendComment; while it is false, back leaves the result at its default.
     */
    private boolean commentAdded;
    /**
     * The same instance is handed to the adapter, so every change here must be followed by a
     * notify call on adapter.
     */
    private final ArrayList<Comments_Model> comments = new ArrayList<>();
    private CommentsAdapter adapter;
    RecyclerView rvComments;
    EditText etComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        postId = getIntent().getIntExtra("postId", 0);
        position = getIntent().getIntExtra(POSITION_RETURN, 0);
        // Opened from a comment push: no extras, the post id was stored with the notification.
        if (postId == 0) {
            postId = new notification(this).getDataIDComment();
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Comments");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        rvComments = (RecyclerView) findViewById(R.id.rvComments);
        etComment = (EditText) findViewById(R.id.etComment);
        Button send = (Button) findViewById(R.id.btnSendComment);

        // The third argument comes from the stored emoji setting and decides whether each row's
        // EmojiconTextView uses the system emoji font.
        adapter = new CommentsAdapter(this, comments,
                SharedPreferencesP.getValueB(this, false, "emojiType", "com.example.sollario"));
        rvComments.setLayoutManager(new LinearLayoutManager(this));
        rvComments.setAdapter(adapter);

        // Only on first creation; after a rotation or restore, the content appears at full size at
        // once.
        if (savedInstanceState == null) {
            // Grows from the tapped button's height, like the other detail screens.
            View contentRoot = findViewById(R.id.contentRoot);
            contentRoot.setScaleY(0.1f);
            // For example, a pivot of 400 makes the view grow up and down from y=400 while scaleY
            // goes from 0.1 to 1 in 200 ms.
            contentRoot.setPivotY(getIntent().getIntExtra(ARG_DRAWING_START_LOCATION, 0));
            contentRoot.animate().scaleY(1).setDuration(200).start();
        }

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        // Loads the list at once; later reloads come from the broadcast receiver.
        getComments();
    }

    /**
     * addComment reports nothing back, so the comment is shown at once; the next reload brings
     * the stored copy.
     */
    private void sendComment() {
        String text = etComment.getText().toString();
        // Whitespace-only input is ignored and left in the box.
        if (text.trim().isEmpty()) {
            return;
        }
        CurrentUser currentUser = new CurrentUser(this);
        // The server receives the encoded text, while the local row keeps the plain text, matching
        // what getComments stores after decodeMessage.
        new UserActions(this).addComment("" + postId, "" + currentUser.getId(), Utils.encodeMessage(text));
        // The flags are set to false and the date is the device's current time. The next
        // getComments clears the list and replaces this row with the server's copy.
        comments.add(new Comments_Model(currentUser.getFullName(), false, text, currentUser.getImg(),
                "" + currentUser.getId(), false, false, Utils.getTimeDate()));
        // Inserting at the last index tells the adapter that only one row changed; the list then
        // scrolls to it.
        adapter.notifyItemInserted(comments.size() - 1);
        rvComments.scrollToPosition(comments.size() - 1);
        etComment.setText("");
        commentAdded = true;
    }

    public void getComments() {
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.GET_COMMENT_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, "Fetched comments : " + s);
                try {
                    JSONObject jObj = new JSONObject(s);
                    JSONArray list = jObj.getJSONArray("comments");
                    // Cleared only after the "comments" array was found, so a reply without it
                    // leaves the current rows on screen.
                    comments.clear();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject c = list.getJSONObject(i);
                        // Each comment text is decoded, the reverse of the encodeMessage used when
                        // sending.
                        comments.add(new Comments_Model(c.getString("user_name"), c.getBoolean("isDirect"),
                                Utils.decodeMessage(c.getString("comment")), c.getString("user_image"),
                                c.getString("user_id"), c.getBoolean("isFriend"), c.getBoolean("isBlocked"),
                                c.getString("comment_date")));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures are only logged; the list keeps what it showed.
                Log.e(TAG, "Fetching comments error : " + volleyError.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                params.put("post_id", "" + postId);
                params.put("user_id", "" + new CurrentUser(CommentsActivity.this).getId());
                params.put(AppConfig.TAG_TIME_ZONE, Utils.getTimeZone());
                return params;
            }
        };
        // Uses the timeout from MainActivity, one retry and a backoff multiplier of 1.0. Volley
        // adds timeout times multiplier, so a timeout T becomes 2T for the retry.
        strReq.setRetryPolicy(new DefaultRetryPolicy(MainActivity.MY_SOCKET_TIMEOUT_MS, 1, 1.0f));
        AppBase.getInstance().addToRequestQueue(strReq, "getComments");
    }

    /**
     * Registered in onResume and unregistered in onPause, so reloads happen only while this screen
     * is in the foreground. The two calls must stay paired, since unregisterReceiver throws for a
     * receiver that is not registered.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getComments();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(broadcastReceiver, new IntentFilter("NOTIFICATION_COMMENT"));
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the comment notification (id 12) and its stacked count.
        notificationManager.cancel(MyFirebaseMessagingService.notiIDCo);
        new notification(this).setCountComment(0);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, which finishes the activity. The up arrow
        // also ends here, through onOptionsItemSelected.
        if (commentAdded) {
            Intent data = new Intent();
            data.putExtra(POSITION_RETURN, position);
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds each Comments_Model of the list it was given to an item_comment row; it keeps no copy,
     * so it always reflects the activity's list.
     */
    static class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.Holder> {
        private final Context context;
        private final ArrayList<Comments_Model> items;
        private final boolean systemEmoji;

        CommentsAdapter(Context context, ArrayList<Comments_Model> items, boolean systemEmoji) {
            this.context = context;
            this.items = items;
            this.systemEmoji = systemEmoji;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            Comments_Model model = items.get(position);
            holder.name.setText(model.getCommentterName());
            // Set on every bind because holders are reused across rows.
            holder.comment.setUseSystemDefault(systemEmoji);
            holder.comment.setText(model.getComments());
            // The server's date string is converted to milliseconds and shown relative to now,
            // e.g. "5 minutes ago".
            holder.date.setText(DateUtils.getRelativeTimeSpanString(Utils.convertTimeToMilliseconds(model.getCommentDate())));
            // Loads URL_PROFILE plus the stored image name, cropped to a circle and cached on
            // disk.
            Glide.with(context).load(AppConfig.URL_PROFILE + model.getCommentterImage()).crossFade().thumbnail(0.5f)
                    .bitmapTransform(new CircleTransform(context)).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.avatar);
        }

        static class Holder extends RecyclerView.ViewHolder {
            ImageView avatar;
            TextView name, date;
            EmojiconTextView comment;

            Holder(View itemView) {
                super(itemView);
                // Looked up once per holder, not on every bind.
                avatar = itemView.findViewById(R.id.comment_avatar);
                name = itemView.findViewById(R.id.comment_name);
                comment = itemView.findViewById(R.id.comment_text);
                date = itemView.findViewById(R.id.comment_date);
            }
        }
    }
}
