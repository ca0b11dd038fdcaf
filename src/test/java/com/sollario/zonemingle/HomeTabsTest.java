/*
 * Tests the home screen's notifications tab, its friend-request tab and the friend-request screen
 * against the test server reached through WithServer. Each test first builds server state with act
 * and post, which send the same key/value pairs the app sends. It then opens MainActivity through
 * home and reads the tab lists by laying them out at a fixed size. Rows are checked by their text,
 * by clicking them and reading the next started intent, and by querying the server again.
 * HomeFragment hands out its tab fragments through static getters that can still point at an
 * earlier screen, so home waits until both fragments belong to the activity it just built.
 */
package com.sollario.zonemingle;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sollario.zonemingle.Activity.CommentsActivity;
import com.sollario.zonemingle.Activity.FriendRequestActivity;
import com.sollario.zonemingle.Activity.LikeActivity;
import com.sollario.zonemingle.Activity.MainActivity;
import com.sollario.zonemingle.Activity.UserProfileActivity;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Fragments.FriendRequestFragment;
import com.sollario.zonemingle.Fragments.HomeFragment;
import com.sollario.zonemingle.Fragments.notificationFragment;
import com.sollario.zonemingle.Helpers.Current_location;
import com.sollario.zonemingle.Helpers.FriendRequest;
import com.sollario.zonemingle.Utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static org.junit.Assert.assertEquals;

/** Home tabs 1 and 2: the notifications list and the incoming friend requests. */
public class HomeTabsTest extends WithServer {

    /**
     * User records hold their id as a string under "userid"; tests that compare it with int intent
     * extras parse it with Integer.parseInt.
     */
    static String id(JSONObject user) throws Exception {
        return user.getString("userid");
    }

    /** A user's action on the server, as the app's UserActions sends it. */
    static JSONObject act(String tag, JSONObject user, String... more) throws Exception {
        // The array alternates keys and values, with the eight fixed entries first and the
        // caller's pairs after them. For example, act("like", u, "post_id", "7") gives 8 + 2 = 10
        // entries, ending with post_id and 7.
        String[] f = new String[more.length + 8];
        System.arraycopy(new String[]{"tagtype", tag, "user_id", id(user), "time_zone", "UTC",
                "date_create", Utils.getTimeDate()}, 0, f, 0, 8);
        System.arraycopy(more, 0, f, 8, more.length);
        // The tag chosen by the caller, such as like, addComment or sendFriendRquest, decides what
        // the server records for this user.
        return call("useractions", f);
    }

    /**
     * Posts into area 1 of the areas_lisbon table, the area home stores, so the signed-in user's
     * posts belong to the area the home screen shows. The text goes through Utils.encodeMessage,
     * the image field is AppConfig.FEED_CODE with a count of 0, and the new post's id comes back
     * as a string for later actions.
     */
    static String post(JSONObject user, String text) throws Exception {
        return call("postfeed", "user_id", id(user), "locationID", "1", "locationTable", "areas_lisbon",
                "feed_text", Utils.encodeMessage(text), "feed_image", AppConfig.FEED_CODE, "image_count", "0",
                "date_create", Utils.getTimeDate(), "time_zone", "UTC").getString("feedid");
    }

    /** Opens the main screen with an area chosen and waits until the home tab fragments are live. */
    static MainActivity home() {
        Application app = RuntimeEnvironment.getApplication();
        // Storing an area before the activity is built is what lets the main screen open with a
        // chosen area and its home tabs.
        new Current_location(app).setMyCurrentLocation("1", "areas_lisbon", "Lisbon");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> {
            // Layout runs inside each poll so the views get a size and the tab fragments can
            // attach their views.
            layout(main.getWindow().getDecorView());
            Fragment f = HomeFragment.getFriendRequestFragment();
            // Both fragments must exist and report this activity; a fragment left over from a
            // screen built earlier in the same test fails the check.
            return HomeFragment.getnotificationFragment() != null && f != null && f.getActivity() == main
                    && HomeFragment.getnotificationFragment().getActivity() == main;
        });
        return main;
    }

    static void layout(View v) {
        // Exact specs of 1080 by 4000 give the tree a real size, so the RecyclerView creates and
        // binds view holders for the rows that fit.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    static int rows(RecyclerView rv) {
        // Returns zero while the fragment has no adapter yet, so a wait on a row count keeps
        // polling instead of throwing before the first reply.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    static View row(RecyclerView rv, int i) {
        // Lays out before the lookup because a holder only exists for a laid-out position; an
        // off-screen position returns null here and the call throws.
        layout(rv);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void notificationsTabListsOpensAndClears() throws Exception {
        // One user is signed in and two more are created on the server; only the first is the one
        // whose tabs are shown.
        JSONObject ana = signIn("Ana"), bob = newUser("Bob"), cid = newUser("Cid");
        String anaPost = post(ana, "Sunset"), bobPost = post(bob, "Lunch");
        // Four of the six actions concern the signed-in user's own items or requests: the like,
        // the comment, the incoming request and the acceptance of her request. Her own request and
        // her own like on the other post are the two that must not appear, so four rows are
        // expected.
        act("like", bob, "post_id", anaPost);
        act("addComment", bob, "post_id", anaPost, "comment", Utils.encodeMessage("Nice view"));
        act("sendFriendRquest", bob, "friend_id", id(ana));
        act("sendFriendRquest", ana, "friend_id", id(cid));
        act("aceptfriendRequest", cid, "friend_id", id(ana));
        act("like", ana, "post_id", bobPost);

        MainActivity main = home();
        View tab = HomeFragment.getnotificationFragment().getView();
        final RecyclerView rv = (RecyclerView) tab.findViewById(R.id.rvNotification);
        // Rows come newest first: the acceptance, sent last, is row 0 and the first like is row 3.
        waitFor(() -> rows(rv) == 4);
        assertEquals("Cid Tester accepted your friend request", text(row(rv, 0), R.id.text));
        assertEquals("Bob Tester wants to be your friend", text(row(rv, 1), R.id.text));
        // The doubled spaces are part of the comment row's text as the row builds it.
        assertEquals("Bob Tester  commented on your post:  Nice view", text(row(rv, 2), R.id.text));
        assertEquals("Bob Tester liked your post", text(row(rv, 3), R.id.text));
        assertEquals("Bob Tester", text(row(rv, 3), R.id.name));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.lvClearNotification).getVisibility());

        // Each kind of row opens its own screen: a like opens LikeActivity with the post id and
        // the liker's id, a comment opens CommentsActivity with the post id, a request opens
        // FriendRequestActivity with the sender, and an acceptance opens the accepting user's
        // profile.
        row(rv, 3).performClick();
        Intent i = nextStarted(main);
        assertEquals(LikeActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Integer.parseInt(anaPost), i.getIntExtra("postId", 0));
        assertEquals(Integer.parseInt(id(bob)), i.getIntExtra("frndId", 0));
        row(rv, 2).performClick();
        i = nextStarted(main);
        assertEquals(CommentsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Integer.parseInt(anaPost), i.getIntExtra("postId", 0));
        row(rv, 1).performClick();
        i = nextStarted(main);
        assertEquals(FriendRequestActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Integer.parseInt(id(bob)), i.getIntExtra("userID", 0));
        row(rv, 0).performClick();
        i = nextStarted(main);
        assertEquals(UserProfileActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Integer.parseInt(id(cid)), i.getIntExtra(UserProfileActivity.ARG_USER_ID, 0));

        // Clearing goes through a confirmation dialog; only the positive button empties the list,
        // hides the clear bar and, on the server, leaves getnotif answering success 0.
        tab.findViewById(R.id.clearNotification).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(rv) == 0);
        assertEquals(View.GONE, tab.findViewById(R.id.lvClearNotification).getVisibility());
        waitFor(() -> call("getnotif", "userid", id(ana)).getInt("success") == 0);
    }

    @Test
    public void friendRequestsTabAcceptsDeclinesAndOpens() throws Exception {
        JSONObject ana = signIn("Ana"), bob = newUser("Bob"), cid = newUser("Cid"), dee = newUser("Dee");
        // The three requests are sent in this order, and the tab lists the newest first, so the
        // last sender is row 0 and the first sender row 2.
        for (JSONObject u : new JSONObject[]{bob, cid, dee}) {
            act("sendFriendRquest", u, "friend_id", id(ana));
        }
        MainActivity main = home();
        final RecyclerView rv = (RecyclerView) HomeFragment.getFriendRequestFragment().getView()
                .findViewById(R.id.rvFriendRequest);
        waitFor(() -> rows(rv) == 3);
        assertEquals("Dee Tester", text(row(rv, 0), R.id.friendName));
        View bobRow = row(rv, 2), cidRow = row(rv, 1);
        assertEquals("Bob Tester", text(bobRow, R.id.friendName));

        // One accept and one reject on different rows; the rows show their answer right away,
        // without waiting for the server.
        bobRow.findViewById(R.id.accept).performClick();
        cidRow.findViewById(R.id.cancel).performClick();
        assertEquals("Accepted", text(bobRow, R.id.statusText));
        assertEquals("Rejected", text(cidRow, R.id.statusText));
        assertEquals(View.GONE, bobRow.findViewById(R.id.lvActionButtonGroup).getVisibility());
        assertEquals(View.GONE, cidRow.findViewById(R.id.lvActionButtonGroup).getVisibility());
        // The accepted request is also recorded on the device under the sender's id plus "-act".
        // Of three requests, one accepted and one rejected leave exactly one pending on the
        // server, and the friends list holds only the accepted sender.
        waitFor(() -> new FriendRequest(RuntimeEnvironment.getApplication()).isRequestAccepted(id(bob) + "-act")
                && call("getfriendrequest", "userid", id(ana)).getJSONArray("request").length() == 1);
        assertEquals("[{\"friend_id\":" + id(bob) + "}]", call("syncsettings", "user_id", id(ana),
                "get_friends", "true").getJSONArray("friends").toString());

        // A tap on the row itself, not on its buttons, opens the request screen for the pending
        // sender.
        row(rv, 0).performClick();
        Intent i = nextStarted(main);
        assertEquals(FriendRequestActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Integer.parseInt(id(dee)), i.getIntExtra("userID", 0));
    }

    @Test
    public void notificationsTabKeepsToItsOwnReplies() throws Exception {
        // Checks that a reply to a fetch started by a tab from a replaced screen does not change
        // the current tab's list.
        JSONObject ana = signIn("Ana"), bob = newUser("Bob");
        String anaPost = post(ana, "Sunset");
        act("like", bob, "post_id", anaPost);
        home();
        notificationFragment earlier = HomeFragment.getnotificationFragment();
        waitFor(() -> rows((RecyclerView) earlier.getView().findViewById(R.id.rvNotification)) == 1);
        // The home screen is made again (e.g. turned) while the earlier tab's fetch is still on its way.
        home();
        notificationFragment tab = HomeFragment.getnotificationFragment();
        RecyclerView rv = (RecyclerView) tab.getView().findViewById(R.id.rvNotification);
        // The wait is on child views, not on the adapter count, so the new tab has really laid out
        // its one row.
        waitFor(() -> rv.getChildCount() == 1);
        settle();
        act("addComment", bob, "post_id", anaPost, "comment", "Lovely");
        // A second notification now exists on the server, and the earlier fragment fetches again;
        // the current list must still hold one row.
        earlier.getNoti(false);
        settle();
        assertEquals(1, rows(rv));
    }

    @Test
    public void friendRequestRowsShowTheirOwnAnswerWhenScrolledAndGoWhenNoneAreLeft() throws Exception {
        JSONObject ana = signIn("Ana");
        // Twelve pending requests are more than fit once the list is made 300 pixels tall, so
        // scrolling has to reuse row views.
        JSONObject[] senders = new JSONObject[12];
        for (int i = 0; i < senders.length; i++) {
            senders[i] = newUser("F" + i);
            act("sendFriendRquest", senders[i], "friend_id", id(ana));
        }
        home();
        FriendRequestFragment tab = HomeFragment.getFriendRequestFragment();
        RecyclerView rv = (RecyclerView) tab.getView().findViewById(R.id.rvFriendRequest);
        waitFor(() -> rows(rv) == 12);
        settle();
        // Only the rows inside the first 300 pixels are laid out, and only those children get
        // answered below.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 300);
        Set<Integer> done = new HashSet<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Even children are accepted and odd ones rejected; their adapter positions are stored
            // so the checks below can find them after views are reused.
            rv.getChildAt(i).findViewById(i % 2 == 0 ? R.id.accept : R.id.cancel).performClick();
            done.add(rv.getChildAdapterPosition(rv.getChildAt(i)));
        }
        // A short list scrolled down and back up: the rows answered at the top are reused for pending ones.
        for (int step = 0; step < 24; step++) {
            rv.scrollBy(0, step < 12 ? 100 : -100);
            for (int i = 0; i < rv.getChildCount(); i++) {
                View row = rv.getChildAt(i);
                boolean answered = done.contains(rv.getChildAdapterPosition(row));
                assertEquals(answered ? View.GONE : View.VISIBLE, row.findViewById(R.id.lvActionButtonGroup).getVisibility());
                assertEquals(answered ? View.VISIBLE : View.GONE, row.findViewById(R.id.statusText).getVisibility());
            }
        }
        settle();
        // Once every request is rejected on the server, a refresh must leave the list with no
        // child rows.
        for (JSONObject s : senders) {
            act("rejectRequest", ana, "friend_id", id(s));
        }
        tab.onRefresh();
        waitFor(() -> rv.getChildCount() == 0);
    }

    @Test
    public void requestScreenRetriesShowsSenderAndAnswers() throws Exception {
        JSONObject ana = signIn("Ana"), dee = newUser("Dee"), eve = newUser("Eve");
        // Going back 30 years and one more day makes the age exactly 30 whatever today's date is;
        // for a birthday falling today the day more keeps it from being off by one.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        birth.add(Calendar.DAY_OF_MONTH, -1);
        String[] fields = {"age", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birth.getTime()),
                "about", Utils.encodeMessage("Maps & tea"), "country", "Portugal"};
        // fields holds name/value pairs, so the loop steps by two and sends fields[f] as the field
        // and fields[f + 1] as its value.
        for (int f = 0; f < fields.length; f += 2) {
            call("updateuseraccount", "user_id", id(dee), "field", fields[f], "value", fields[f + 1]);
        }
        // The single post and the single area count added next give the post count of 1 and area
        // count of 1 checked below; no friends yet gives 0.
        post(dee, "Hi");
        call("addusercount", "locationID", "2", "locationTable", "areas_lisbon", "user_id", id(dee), "time_zone", "UTC");
        act("sendFriendRquest", dee, "friend_id", id(ana));
        act("sendFriendRquest", eve, "friend_id", id(ana));

        // The default selector is saved and put back in finally, so the retry below and all later
        // tests reach the server again.
        ProxySelector net = ProxySelector.getDefault();
        final FriendRequestActivity a;
        try {
            // No way to the server: the details request fails.
            ProxySelector.setDefault(new ProxySelector() {
                public List<Proxy> select(URI uri) {
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
                }

                public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                }
            });
            a = open(dee, false);
            // While the details are missing, the info layout with the retry button shows and the
            // action buttons stay hidden.
            waitFor(() -> a.findViewById(R.id.infoLayout).getVisibility() == View.VISIBLE);
        } finally {
            ProxySelector.setDefault(net);
        }
        assertEquals(View.GONE, a.findViewById(R.id.lvActionButtonGroup).getVisibility());
        // With the normal selector back, retry loads the sender: the info layout goes and the
        // name, age, about text and counts show.
        a.retry.performClick();
        waitFor(() -> a.username.getText().toString().equals("Dee Tester"));
        assertEquals(View.GONE, a.findViewById(R.id.infoLayout).getVisibility());
        assertEquals("30 years", a.userage.getText().toString());
        assertEquals("Maps & tea", text(a.getWindow().getDecorView(), R.id.userabout));
        assertEquals("Portugal 1 0 1 Active", a.usercountry.getText() + " " + a.postcount.getText() + " "
                + a.friendcount.getText() + " " + a.areacount.getText() + " " + a.userstatus.getText());

        // The sender's picture opens the profile with the sender's id, name and the image value
        // from the user record.
        a.ivImage.performClick();
        Intent i = nextStarted(a);
        assertEquals(UserProfileActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Integer.parseInt(id(dee)), i.getIntExtra(UserProfileActivity.ARG_USER_ID, 0));
        assertEquals("Dee Tester", i.getStringExtra(UserProfileActivity.ARG_USER_NAME));
        assertEquals(dee.getString("image"), i.getStringExtra(UserProfileActivity.ARG_USER_IMAGE));

        // Accepting shows the status text and adds one friend on the server.
        a.accept.performClick();
        waitFor(() -> a.statusText.getVisibility() == View.VISIBLE);
        assertEquals("Accepted", a.statusText.getText().toString());
        assertEquals(1, call("syncsettings", "user_id", id(ana), "get_friends", "true").getJSONArray("friends").length());

        // This screen is opened with loaded true, so the reject tap only happens after the details
        // and buttons have arrived.
        final FriendRequestActivity b = open(eve, true);
        b.reject.performClick();
        waitFor(() -> b.statusText.getVisibility() == View.VISIBLE);
        assertEquals("Rejected", b.statusText.getText().toString());
        assertEquals(View.GONE, b.findViewById(R.id.lvActionButtonGroup).getVisibility());
        // With both requests answered, getfriendrequest reports success 0 for the signed-in user.
        assertEquals(0, call("getfriendrequest", "userid", id(ana)).getInt("success"));

        // A sender the server no longer knows: the reply has no user, and the retry layout shows.
        final FriendRequestActivity c = Robolectric.buildActivity(FriendRequestActivity.class,
                new Intent().putExtra("userID", 987654)).setup().get();
        // The retry layout shows here even though the network works, because the reply has no
        // user.
        waitFor(() -> c.findViewById(R.id.infoLayout).getVisibility() == View.VISIBLE);
    }

    /**
     * Builds the request screen for a sender, whose id goes in the int extra "userID". With loaded
     * true it waits until the accept button is shown, which the tests use as the sign that the
     * details arrived; with false it returns at once.
     */
    static FriendRequestActivity open(JSONObject sender, boolean loaded) throws Exception {
        final FriendRequestActivity a = Robolectric.buildActivity(FriendRequestActivity.class,
                new Intent().putExtra("userID", Integer.parseInt(id(sender)))).setup().get();
        if (loaded) {
            waitFor(() -> a.accept.isShown());
        }
        return a;
    }
}
