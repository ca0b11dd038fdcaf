/*
 * End-to-end tests of the home screen's area feed against a server reached through call. Each test
 * signs in, makes a fresh area with chooseArea so that no other posts show up, posts through the
 * same server calls the app uses, and starts MainActivity under Robolectric. It then checks both
 * the list rows and the server's own view through serverFeed. The helpers row, likes, drawable and
 * toast read the UI, and waitFor guards every result that arrives asynchronously.
 */
package com.sollario.zonemingle;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollario.zonemingle.Activity.EditFeed;
import com.sollario.zonemingle.Activity.MainActivity;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Fragments.HomeFragment;
import com.sollario.zonemingle.Helpers.Current_location;
import com.sollario.zonemingle.Holder.RecyclerView_Feeds_Holder;
import com.sollario.zonemingle.Utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The area feed on the home screen and what a user does with a post there. */
public class FeedTest extends WithServer {

    /** A fresh area (its own city), chosen on this device as PostFeedsActivity stores it: {id, table}. */
    static String[] chooseArea(JSONObject me) throws Exception {
        // A random city name keeps each test's area separate, since getLocation is looked up by
        // city.
        String city = "Town" + UUID.randomUUID().toString().replace("-", "");
        call("add-location", "user_id", me.getString("userid"), "location_name", "Square", "location_type", "park",
                "location_city", city, "location_latitude", "1.0", "location_longitude", "2.0", "time_zone", "UTC");
        // The area's id and table are read from the first location the server returns for that
        // city.
        JSONObject area = call("getLocation", "location_city", city).getJSONArray("result").getJSONObject(0)
                .getJSONArray("data").getJSONObject(0).getJSONObject("areas");
        String[] a = {area.getString("id"), area.getString("db_table")};
        // This is recorded as the device's current area before any activity starts, so the feed
        // the tests open reads this area.
        new Current_location(RuntimeEnvironment.getApplication()).setMyCurrentLocation(a[0], a[1], "Square");
        return a;
    }

    /** A user posts into the area as PostFeedsActivity does; text null = image only, image false = text only. */
    static int post(JSONObject user, String[] area, String text, boolean image) throws Exception {
        // Text is URL-encoded by Utils.encodeMessage, and an image-only post sends
        // AppConfig.IMAGE_CODE in its place. A text-only post sends FEED_CODE as the image with a
        // count of 0. Every image post carries the same short fixed string as its body.
        return call("postfeed", "user_id", user.getString("userid"), "locationID", area[0], "locationTable", area[1],
                "feed_text", text == null ? AppConfig.IMAGE_CODE : Utils.encodeMessage(text),
                "feed_image", image ? "images" : AppConfig.FEED_CODE, "image_count", image ? "1" : "0",
                "image_0", "/9j/4AAQ", "date_create", Utils.getTimeDate(), "time_zone", "UTC").getInt("feedid");
    }

    /** The area's posts as the server now holds them for the viewer, newest first. */
    static JSONArray serverFeed(JSONObject viewer, String[] area) throws Exception {
        JSONObject r = call("getfeed", "locationTable", area[1], "locationID", area[0],
                "userID", viewer.getString("userid"), "time_zone", "UTC");
        // Any reply whose success is not 1 counts as an empty feed, so an area with no posts gives
        // length 0.
        return r.getInt("success") == 1 ? r.getJSONArray("feeds") : new JSONArray();
    }

    static RecyclerView feedList() {
        // Reads the list from the feeds fragment that HomeFragment hands out.
        return HomeFragment.getMyFeedsFragment().getView().findViewById(R.id.rvFeed);
    }

    static RecyclerView_Feeds_Holder row(RecyclerView rv, int i) {
        // Waits until the adapter reaches the row before scrolling to it.
        waitFor(() -> rv.getAdapter().getItemCount() > i);
        // Scrolling first makes the row bound, since a RecyclerView only has holders for laid-out
        // positions.
        rv.scrollToPosition(i);
        waitFor(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return (RecyclerView_Feeds_Holder) rv.findViewHolderForAdapterPosition(i);
    }

    static String likes(RecyclerView_Feeds_Holder h) {
        // getCurrentView gives the child now on show, so text in the middle of a switch is read
        // from the visible one.
        return ((TextView) h.tsLikesCounter.getCurrentView()).getText().toString();
    }

    static int drawable(ImageView v) {
        // Images are compared by the resource id Robolectric recorded when the drawable was
        // created.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    static void toast(String text) {
        // The check polls instead of asserting once, since the toast may appear only after the
        // server replies.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void areaFeedLoadsOnStartResumeAndSwipe() throws Exception {
        // Bob makes three kinds of post. The newest is shown at position 0, so the first,
        // text-only post is row 2.
        JSONObject me = signIn("Ana"), bob = newUser("Bob");
        String[] area = chooseArea(me);
        post(bob, area, "just words", false);
        post(bob, area, null, true);
        post(bob, area, "words and picture", true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView rv = feedList();
        RecyclerView_Feeds_Holder h = row(rv, 2);
        assertEquals("just words", h.ivFeedBottom.getText().toString());
        // A text-only post hides the image area, and an image-only post hides the text.
        assertEquals(View.GONE, h.vImageRoot.getVisibility());
        h = row(rv, 1);
        assertEquals(View.GONE, h.ivFeedBottom.getVisibility());
        assertEquals(View.VISIBLE, h.vImageRoot.getVisibility());
        h = row(rv, 0);
        assertEquals("words and picture", h.ivFeedBottom.getText().toString());
        assertEquals(View.VISIBLE, h.vImageRoot.getVisibility());
        assertEquals("Bob Tester", h.tvuserName.getText().toString());
        assertEquals("0 likes", likes(h));
        assertEquals("0 comments", h.commentCounter.getText().toString());

        post(bob, area, "after a break", false);
        // Pausing and resuming must reload the feed, so the fourth post appears on top.
        main.pause().resume();
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        assertEquals("after a break", row(rv, 0).ivFeedBottom.getText().toString());

        post(bob, area, "pulled down", false);
        // onRefresh is called directly in place of the swipe-down gesture.
        HomeFragment.getMyFeedsFragment().onRefresh();
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals("pulled down", row(rv, 0).ivFeedBottom.getText().toString());
    }

    @Test
    public void emptyAreaShowsItsImageAndNoNetworkShowsAnother() throws Exception {
        chooseArea(signIn("Ana"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ImageView empty = HomeFragment.getMyFeedsFragment().getView().findViewById(R.id.IVFeed);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // A fresh area has no posts, so the empty-feed image shows.
        assertEquals(R.drawable.ic_social_whatshot, drawable(empty));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With the active network cleared, a refresh shows the no-network toast at once, so this
        // assertion needs no wait.
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeFragment.getMyFeedsFragment().onRefresh();
        assertEquals("No Network Connection!!!", ShadowToast.getTextOfLatestToast());
        // With no network the requests fail: a proxy on a closed port stands in for that.
        int closed;
        // Opening and closing a socket on port 0 yields a port that was free a moment ago and is
        // now closed.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        ProxySelector online = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        // The finally block restores the default proxy selector and the network, so later tests
        // see them unchanged.
        try {
            main.pause().resume();
            // After resume, the failed load must switch the empty image to the no-network one.
            waitFor(() -> empty.getVisibility() == View.VISIBLE && drawable(empty) == R.drawable.no_network);
        } finally {
            ProxySelector.setDefault(online);
            shadowOf(cm).setActiveNetworkInfo(network);
        }
    }

    @Test
    public void heartAndDoubleTapLikeAndUnlike() throws Exception {
        JSONObject me = signIn("Ana");
        String[] area = chooseArea(me);
        post(newUser("Bob"), area, "nice view", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView rv = feedList();
        RecyclerView_Feeds_Holder h = row(rv, 0);
        // Called before the heart's image is read, so that the image reflects the loaded state.
        settle();
        assertEquals(R.drawable.ic_heart_outline_grey, drawable(h.btnLike));

        h.btnLike.performClick();
        // The counter and the heart change in the list first; the like is then checked on the
        // server, which also reports isLiked for the viewer.
        waitFor(() -> likes(row(rv, 0)).equals("1 like"));
        assertEquals(R.drawable.ic_heart_red, drawable(row(rv, 0).btnLike));
        waitFor(() -> serverFeed(me, area).getJSONObject(0).getInt("feedlikesCount") == 1);
        assertTrue(serverFeed(me, area).getJSONObject(0).getBoolean("isLiked"));
        // A second click on the heart removes the like.
        row(rv, 0).btnLike.performClick();
        waitFor(() -> likes(row(rv, 0)).equals("0 likes"));
        waitFor(() -> serverFeed(me, area).getJSONObject(0).getInt("feedlikesCount") == 0);

        // Two clicks on the picture in quick succession count as a double tap and like the post.
        row(rv, 0).ivFeedCenter.performClick();
        row(rv, 0).ivFeedCenter.performClick();
        waitFor(() -> likes(row(rv, 0)).equals("1 like"));
        assertEquals(R.drawable.ic_heart_red, drawable(row(rv, 0).btnLike));
        waitFor(() -> serverFeed(me, area).getJSONObject(0).getInt("feedlikesCount") == 1);
        Thread.sleep(300); // the user's pause: taps within 250 ms of the last one count as a double tap
        row(rv, 0).ivFeedCenter.performClick();
        row(rv, 0).ivFeedCenter.performClick();
        // A double tap on a post that is already liked removes the like.
        waitFor(() -> likes(row(rv, 0)).equals("0 likes"));
        assertEquals(R.drawable.ic_heart_outline_grey, drawable(row(rv, 0).btnLike));
        waitFor(() -> serverFeed(me, area).getJSONObject(0).getInt("feedlikesCount") == 0);
    }

    @Test
    public void ownPostMenuEditsWithAnEmojiAndDeletes() throws Exception {
        JSONObject me = signIn("Ana");
        String[] area = chooseArea(me);
        int id = post(me, area, "first draft", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = feedList();
        row(rv, 0).ivMenu.performClick();
        // On the viewer's own post the block button is hidden while edit shows.
        assertEquals(View.GONE, main.findViewById(R.id.btnBlockUser).getVisibility());
        main.findViewById(R.id.btnEdit).performClick();
        // Choosing an item removes the menu from the view tree, so its buttons can no longer be
        // found.
        assertNull(main.findViewById(R.id.btnEdit));
        Intent intent = nextStarted(main);
        assertEquals(EditFeed.class.getName(), intent.getComponent().getClassName());
        // The edit screen is started with the post's id in the "id" extra.
        assertEquals(id, intent.getIntExtra("id", 0));

        ActivityController<EditFeed> edit = Robolectric.buildActivity(EditFeed.class, intent).setup();
        TextView text = (TextView) edit.get().findViewById(R.id.etFeedText);
        assertEquals("first draft", text.getText().toString());
        text.setText("second draft ");
        ((android.widget.EditText) text).setSelection(text.length());
        // The keyboard reads closed: the button asks for it and the popup opens once the window shrinks.
        edit.get().findViewById(R.id.emojiconImageView).performClick();
        // Shrinking the display height to 200 and laying out again makes the window look shrunk,
        // which is what the emoji button waits for before opening its popup.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(200);
        edit.get().findViewById(R.id.root_view).requestLayout();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup grid = (ViewGroup) popup.getContentView();
        // The first emoji is the first cell in the first row of the popup's grid.
        TextView smile = (TextView) ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
        smile.performClick();
        // The emoji goes in at the cursor, which was placed at the end, so it follows the text.
        assertEquals("second draft " + smile.getText(), text.getText().toString());
        edit.get().findViewById(R.id.PostFeeds).performClick();
        toast("Feed edited");
        assertTrue(edit.get().isFinishing());
        String saved = "second draft " + smile.getText();
        // The server keeps the text URL-encoded, so it is decoded before comparing.
        assertEquals(saved, Utils.decodeMessage(serverFeed(me, area).getJSONObject(0).getString("feedtext")));

        row(rv, 0).ivMenu.performClick();
        main.findViewById(R.id.btnDelete).performClick();
        // Deleting removes the row from the list at once, before the server is checked.
        assertEquals(0, rv.getAdapter().getItemCount());
        toast("feed removed");
        assertEquals(0, serverFeed(me, area).length());
    }

    @Test
    public void otherUsersPostMenuBlocksReportsAndCancels() throws Exception {
        JSONObject me = signIn("Ana"), bob = newUser("Bob");
        String[] area = chooseArea(me);
        post(newUser("Carl"), area, "from carl", false);
        post(bob, area, "from bob", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = feedList();
        row(rv, 0).ivMenu.performClick();
        // On another user's post the edit button is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.btnEdit).getVisibility());
        main.findViewById(R.id.btnReport).performClick();
        assertNull(main.findViewById(R.id.btnReport));
        // Report shows a toast naming the post's author.
        assertEquals("Report user: Bob Tester", ShadowToast.getTextOfLatestToast());

        row(rv, 0).ivMenu.performClick();
        main.findViewById(R.id.btnCancel).performClick();
        assertNull(main.findViewById(R.id.btnCancel));

        row(rv, 0).ivMenu.performClick();
        main.findViewById(R.id.btnBlockUser).performClick();
        assertNull(main.findViewById(R.id.btnBlockUser));
        toast("User blocked");
        // After Bob is blocked, a refresh leaves just Carl's post.
        HomeFragment.getMyFeedsFragment().onRefresh();
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("from carl", row(rv, 0).ivFeedBottom.getText().toString());
    }
}
