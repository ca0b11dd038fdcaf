/*
 * These tests drive the comments, post-details and like screens under Robolectric against a live
 * server. Each test seeds posts, comments and likes straight through server calls, then builds
 * each activity from the intent the app itself started or from a hand-made one, clicks its views,
 * and checks both the screen text and what the server then returns. The helpers comment,
 * serverComments and shown share the post id and the comment count between the server and the
 * comments list. commentVia finishes the comments round trip for any caller, so a test must click
 * the caller's comments button first, because commentVia takes that caller's next
 * started-for-result intent.
 */
package com.sollario.zonemingle;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.sollario.zonemingle.Activity.CommentsActivity;
import com.sollario.zonemingle.Activity.FeedDetails;
import com.sollario.zonemingle.Activity.LikeActivity;
import com.sollario.zonemingle.Activity.MainActivity;
import com.sollario.zonemingle.Activity.UserProfileActivity;
import com.sollario.zonemingle.Helpers.notification;
import com.sollario.zonemingle.Utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.sollario.zonemingle.FeedTest.chooseArea;
import static com.sollario.zonemingle.FeedTest.feedList;
import static com.sollario.zonemingle.FeedTest.post;
import static com.sollario.zonemingle.FeedTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comments screen, a long post's details and a like seen from a notification. */
public class PostDetailsTest extends WithServer {

    /**
     * Seeds a comment without the UI; the text is sent through Utils.encodeMessage, so reading it
     * back from the server needs Utils.decodeMessage, as the first test does.
     */
    static void comment(JSONObject user, int post, String text) throws Exception {
        call("useractions", "tagtype", "addComment", "user_id", user.getString("userid"), "post_id", "" + post,
                "comment", Utils.encodeMessage(text), "date_create", Utils.getTimeDate(), "time_zone", "UTC");
    }

    /**
     * Asks as user "0"; tests poll the length of this array to know a comment sent from the screen
     * has reached the server.
     */
    static JSONArray serverComments(int post) throws Exception {
        return call("getcomments", "post_id", "" + post, "user_id", "0", "time_zone", "UTC").getJSONArray("comments");
    }

    /** Waits until the comments screen lists n rows and returns the text of row i. */
    static String shown(CommentsActivity screen, int n, int i) {
        RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rvComments);
        // Both checks are needed: findViewHolderForAdapterPosition gives null for a row not yet
        // laid out, so the next line could fail even once the count matches.
        waitFor(() -> rv.getAdapter().getItemCount() == n && rv.findViewHolderForAdapterPosition(i) != null);
        return ((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.comment_text)).getText().toString();
    }

    /**
     * Opens the comments screen the caller started for a result (the post has comments already, so the
     * list is seen loaded before sending), sends one comment and hands the result back.
     */
    static void commentVia(Activity caller, int post, String text) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // Checking the request code and the post id makes sure the popped intent is the comments
        // start made for this post.
        assertEquals(111, started.requestCode);
        assertEquals(post, started.intent.getIntExtra("postId", 0));
        CommentsActivity screen = Robolectric.buildActivity(CommentsActivity.class, started.intent).setup().get();
        // Precondition: the post already has at least one comment, otherwise before - 1 is -1 and
        // no row can be awaited; with one comment, before = 1, row 0 of 1 is awaited, and after
        // sending, row 1 of 2 must hold the new text.
        int before = serverComments(post).length();
        shown(screen, before, before - 1);
        ((EditText) screen.findViewById(R.id.etComment)).setText(text);
        screen.findViewById(R.id.btnSendComment).performClick();
        // The list shows the new comment before the server confirms it, so the server count is
        // polled separately on the next line.
        assertEquals(text, shown(screen, before + 1, before));
        waitFor(() -> serverComments(post).length() == before + 1);
        // Leaving after a send yields RESULT_OK, while the second test shows that leaving without
        // one yields RESULT_CANCELED.
        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Handing the result to the caller lets it update its own comment counter, which the
        // callers check right after.
        shadowOf(caller).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    @Test
    public void commentFromTheFeedIsListedSentAndCounted() throws Exception {
        JSONObject me = signIn("Ana"), bob = newUser("Bob");
        String[] area = chooseArea(me);
        post(bob, area, "older one", false);
        // The second post is newer and takes row 0; the older post stays at row 1 and must keep "0
        // comments" at the end.
        int id = post(bob, area, "talk to me", false);
        comment(bob, id, "first & best");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = feedList();
        // The counter uses "comments" even for a count of one.
        assertEquals("1 comments", row(rv, 0).commentCounter.getText().toString());
        row(rv, 0).btnComments.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The row's position travels to the comments screen and is returned in the result intent,
        // so the feed knows which row to update.
        assertEquals(0, started.intent.getIntExtra("position", -1));
        assertTrue(started.intent.hasExtra(CommentsActivity.ARG_DRAWING_START_LOCATION));
        CommentsActivity screen = Robolectric.buildActivity(CommentsActivity.class, started.intent).setup().get();
        assertEquals("first & best", shown(screen, 1, 0));

        EditText box = (EditText) screen.findViewById(R.id.etComment);
        // A send of spaces only adds nothing: the list later grows from 1 to 2 rows, and only with
        // "well said".
        box.setText("   ");
        screen.findViewById(R.id.btnSendComment).performClick();
        box.setText("well said");
        screen.findViewById(R.id.btnSendComment).performClick();
        assertEquals("well said", shown(screen, 2, 1));
        assertEquals("", box.getText().toString());
        waitFor(() -> serverComments(id).length() == 2);
        // Index 1 holds the new comment, after the seeded one, and it is stored encoded.
        assertEquals("well said", Utils.decodeMessage(serverComments(id).getJSONObject(1).getString("comment")));

        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("position", -1));
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // The feed may redraw its counter after the result arrives, so the text is polled rather
        // than read once.
        waitFor(() -> row(rv, 0).commentCounter.getText().toString().equals("2 comments"));
        assertEquals("0 comments", row(rv, 1).commentCounter.getText().toString());
    }

    @Test
    public void commentsOpenedFromANotificationRowOrAPush() throws Exception {
        JSONObject me = signIn("Ana"), bob = newUser("Bob");
        int id = post(me, chooseArea(me), "my post", false);
        comment(bob, id, "hello");
        // A notification row passes the post id alone; leaving without a comment gives no result.
        CommentsActivity screen = Robolectric.buildActivity(CommentsActivity.class,
                new Intent().putExtra("postId", id)).setup().get();
        assertEquals("hello", shown(screen, 1, 0));
        screen.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

        // A comment push stored the post id; the screen reloads when the next comment's push arrives.
        new notification(RuntimeEnvironment.getApplication()).setDataIDComment(id);
        // Built with no extras, this screen can only find the post through the id stored by
        // setDataIDComment.
        screen = Robolectric.buildActivity(CommentsActivity.class).setup().get();
        assertEquals("hello", shown(screen, 1, 0));
        comment(bob, id, "again");
        // The broadcast makes the open screen reload, which brings in the second comment.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("NOTIFICATION_COMMENT"));
        assertEquals("again", shown(screen, 2, 1));
    }

    @Test
    public void readMoreOpensTheWholePostToLikeCommentAndSeeThePoster() throws Exception {
        JSONObject me = signIn("Ana"), bob = newUser("Bob");
        String[] area = chooseArea(me);
        StringBuilder longText = new StringBuilder("start");
        // 130 extra words make the text long enough for the feed row to cut it and end with "...
        // Read More".
        for (int i = 0; i < 130; i++) {
            longText.append(" word").append(i);
        }
        int id = post(bob, area, longText.toString(), false);
        comment(me, id, "phew");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView bottom = row(feedList(), 0).ivFeedBottom;
        assertTrue(bottom.getText().toString().endsWith("... Read More"));
        bottom.performClick();
        Intent intent = nextStarted(main);
        assertEquals(FeedDetails.class.getName(), intent.getComponent().getClassName());

        FeedDetails details = Robolectric.buildActivity(FeedDetails.class, intent).setup().get();
        // The details screen shows the whole text, not the cut version.
        assertEquals(longText.toString(), ((TextView) details.findViewById(R.id.ivFeedBottom)).getText().toString());
        details.findViewById(R.id.btnLike).performClick();
        TextSwitcher likes = (TextSwitcher) details.findViewById(R.id.tsLikesCounter);
        // This screen writes "1 like", while the like screen below writes "1 likes".
        assertEquals("1 like", ((TextView) likes.getCurrentView()).getText().toString());
        waitFor(() -> FeedTest.serverFeed(me, area).getJSONObject(0).getInt("feedlikesCount") == 1);

        details.findViewById(R.id.btnComments).performClick();
        // commentVia needs the comments click just before it; the counter then counts "phew" plus
        // "too long".
        commentVia(details, id, "too long");
        assertEquals("2 comments", ((TextView) details.findViewById(R.id.commentCounter)).getText().toString());

        details.findViewById(R.id.ivUserProfile).performClick();
        intent = nextStarted(details);
        assertEquals(UserProfileActivity.class.getName(), intent.getComponent().getClassName());
        // The avatar opens the profile of the poster, Bob, not of the signed-in user.
        assertEquals(bob.getInt("userid"), intent.getIntExtra(UserProfileActivity.ARG_USER_ID, 0));
    }

    @Test
    public void likeNotificationShowsThePostTheLikerAndCounts() throws Exception {
        JSONObject me = signIn("Ana"), bob = newUser("Bob");
        String[] area = chooseArea(me);
        int id = post(me, area, "like me", false);
        call("useractions", "tagtype", "like", "user_id", bob.getString("userid"), "post_id", "" + id,
                "date_create", Utils.getTimeDate(), "time_zone", "UTC");
        comment(bob, id, "great");
        JSONObject row = call("getnotif", "userid", me.getString("userid"), "time_zone", "UTC")
                .getJSONArray("notif").getJSONObject(1);
        assertEquals("like", row.getString("notification_type"));
        // The liker's id travels as "frndId", the post as "postId", both taken from the
        // notification row.
        Intent intent = new Intent().putExtra("postId", row.getInt("notification_data_id"))
                .putExtra("frndId", row.getInt("from_user_id"));
        LikeActivity like = Robolectric.buildActivity(LikeActivity.class, intent).setup().get();
        TextView liker = (TextView) like.findViewById(R.id.tvUserNmae);
        // The liker's name fills in later than the rest, so it is polled.
        waitFor(() -> liker.getText().toString().equals("Bob Tester"));
        assertEquals("Ana Tester", ((TextView) like.findViewById(R.id.userName)).getText().toString());
        assertEquals("like me", ((TextView) like.findViewById(R.id.ivFeedBottom)).getText().toString());
        TextSwitcher likes = (TextSwitcher) like.findViewById(R.id.tsLikesCounter);
        assertEquals("1 likes", ((TextView) likes.getCurrentView()).getText().toString());
        TextView comments = (TextView) like.findViewById(R.id.commentCounter);
        assertEquals("1 comments", comments.getText().toString());

        // Another like's push reloads the counts.
        call("useractions", "tagtype", "like", "user_id", newUser("Carl").getString("userid"), "post_id", "" + id,
                "date_create", Utils.getTimeDate(), "time_zone", "UTC");
        // The push carries the post id as a string under "data_id"; Carl's like is already on the
        // server, so the reload shows 2.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("NOTIFICATION_LIKE").putExtra("data_id", "" + id));
        waitFor(() -> ((TextView) likes.getCurrentView()).getText().toString().equals("2 likes"));

        ImageView heart = (ImageView) like.findViewById(R.id.btnLike);
        heart.performClick();
        // The count and the heart change at once on click; the server is then polled to see the
        // like stored.
        assertEquals("3 likes", ((TextView) likes.getCurrentView()).getText().toString());
        assertEquals(R.drawable.ic_heart_red, FeedTest.drawable(heart));
        waitFor(() -> FeedTest.serverFeed(me, area).getJSONObject(0).getInt("feedlikesCount") == 3);
        // A second click takes the like back: the count falls to 2 and the heart turns back to the
        // grey outline.
        heart.performClick();
        assertEquals("2 likes", ((TextView) likes.getCurrentView()).getText().toString());
        assertEquals(R.drawable.ic_heart_outline_grey, FeedTest.drawable(heart));
        waitFor(() -> FeedTest.serverFeed(me, area).getJSONObject(0).getInt("feedlikesCount") == 2);

        like.findViewById(R.id.btnComments).performClick();
        commentVia(like, id, "thanks");
        // The counter goes from Bob's one comment to 2 after the result comes back.
        assertEquals("2 comments", comments.getText().toString());

        like.findViewById(R.id.ivUserAvatar).performClick();
        // Tapping the avatar on this screen opens the liker's profile, Bob's, while the post
        // belongs to Ana.
        intent = nextStarted(like);
        assertEquals(UserProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(bob.getInt("userid"), intent.getIntExtra(UserProfileActivity.ARG_USER_ID, 0));
    }
}
