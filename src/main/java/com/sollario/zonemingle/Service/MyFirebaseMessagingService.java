/*
 * Turns incoming Firebase data messages into in-app broadcasts and system notifications for likes,
 * comments, friend requests and accepted friend requests. onMessageReceived reads the payload
 * fields and sets the launcher badge when no activity is visible. It then routes by type, but only
 * for a logged-in user whose id differs from the sender and whose "toggle" preference is on. Each
 * alert method saves ids in the shared notification helper, loads the sender's image as a round
 * bitmap through Glide, and posts under a fixed id, so a newer message of the same kind replaces
 * the older one. A per-kind count kept in the helper becomes the notification number while
 * isNotificationVisible still finds that kind's pending intent.
 */
package com.sollario.zonemingle.Service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sollario.zonemingle.Activity.CommentsActivity;
import com.sollario.zonemingle.Activity.FriendRequestActivity;
import com.sollario.zonemingle.Activity.LikeActivity;
import com.sollario.zonemingle.Activity.UserProfileActivity;
import com.sollario.zonemingle.Application.AppBase;
import com.sollario.zonemingle.Helpers.CurrentUser;
import com.sollario.zonemingle.Helpers.FriendRequest;
import com.sollario.zonemingle.Helpers.SessionManager;
import com.sollario.zonemingle.Helpers.notification;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.Utils.SharedPreferencesP;
import com.sollario.zonemingle.Utils.Utils;
import com.sollario.zonemingle.views.CircleTransform;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.concurrent.ExecutionException;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
///////////////////NOTIFICATION IDS/////////////
    public static final int notiIDCo = 12;
    public static final int notiFRND = 13;
    public static final int notiLIK = 14;
    private static final int notiFRNDA = 15;
/////////////////////////////////////////////////
    private static final String like = "like";
    private static final String comment = "comment";
    private static final String friend = "friend";
    private static final String aceptfriend = "aceptfriendView";

     /**
      * Reassigned on every message in onMessageReceived; the alert methods read the notification
      * field, so they depend on onMessageReceived having set it first.
      */
     SessionManager session;
    notification notification;
    Context context;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        context = getApplicationContext();

        // A new helper pair per message, both built on the application context, so no state is
        // carried in these objects between messages beyond what the helpers themselves store.
        session = new SessionManager(context);
        notification = new notification(context);
        int badgeCount = 0;

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Map data = remoteMessage.getData();
            // Concatenating with an empty string turns the id into text so it can be compared with
            // from_user; messages sent by the current user are dropped below.
            String myuserid = "" + new CurrentUser(context).getId();
            // Every field is read with toString, so a payload lacking any of these keys throws
            // NullPointerException before any broadcast or notification happens.
            String title = data.get("title").toString();
            String serverText = data.get("text").toString();
            String type = data.get("type").toString();
            String image = data.get("image_user").toString();
            String from_user = data.get("from_user").toString();
            String view = data.get("view").toString();
            String NotiID = data.get("NotiID").toString();
            String data_id = data.get("data_id").toString();
            // Only the body text goes through decodeMessage; the title is shown exactly as sent.
            String text = Utils.decodeMessage(serverText);
            // The master switch defaults to on when unset, while the like sub-switch defaults to
            // off and gates only like messages.
            boolean toggleT = SharedPreferencesP.getValueB(context, true, "toggle", "com.example.sollario");
            boolean toggleTsub = SharedPreferencesP.getValueB(context, false, "notificationsSub", "com.example.sollario");
            // badgeCount starts at 0 for each message, so this sets the launcher badge to 1
            // whenever no app activity is visible.
            if (!AppBase.isActivityVisible()) {
                badgeCount++;
                ShortcutBadger.applyCount(context, badgeCount);
            }
            if (session.isLoggedIn() && !from_user.equals(myuserid) && toggleT) {
                // Sent for every accepted message before the type check, so listeners see it for
                // likes, comments and friend messages alike.
                Intent i = new Intent("NOTIFICATION");
                context.sendBroadcast(i);
                System.out.println("type -> " + type + " location_name -> " + title + " text -> " + text);
                if (type.equalsIgnoreCase(like) && toggleTsub) {
                    i = new Intent("NOTIFICATION_LIKE");
                    i.putExtra("data_id", data_id);
                    context.sendBroadcast(i);
                    // Shared unread total kept in the helper; likes, comments and accepted
                    // requests bump it, while new requests use the separate FCount counter.
                    notification.addCount(notification.getCount() + 1);
                    try {
                        // Starts at 1 when no like pending intent exists; otherwise continues from
                        // the stored like count, e.g. stored 2 gives 3. The stored value is only
                        // written in the continuing case.
                        int count = 1;
                        if (isNotificationVisible(context, notiLIK, LikeActivity.class)){
                            count = notification.getCountLK() + 1;
                            notification.setCountLK(count);
                        }

                        alertLike(context, title, text, data_id, count, image, NotiID, from_user);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (type.equalsIgnoreCase(friend)) {
// A friend message whose view is aceptfriend is an accepted request; any other view is handled as
// a new incoming request.
if (view.equalsIgnoreCase(aceptfriend)) {
    notification.addCount(notification.getCount() + 1);
    try {
        int count = 1;
        if (isNotificationVisible(context, notiFRNDA, UserProfileActivity.class)){
            count = notification.getCountFriendA() + 1;
            notification.setCountFriendA(count);
        }

        alertFriendA(context, title, text, data_id, count, image, NotiID, from_user);
    } catch (Exception e) {
        e.printStackTrace();
    }
    // Sent after alertFriendA stored the accepted flag, which the profile's receiver reads.
    i = new Intent("NOTIFICATION_FRIEND_ACCEPT");
    context.sendBroadcast(i);
}else {
    // The request path sends a second NOTIFICATION broadcast, this one carrying the
    // "friend_request" extra so receivers can tell it apart.
    i = new Intent("NOTIFICATION");
    i.putExtra("noti", "friend_request");
    context.sendBroadcast(i);
    notification.addFCount(notification.getFCount()+ 1);
    try {
        int count = 1;
        if (isNotificationVisible(context, notiFRND, FriendRequestActivity.class)){
            count = notification.getCountFriendR() + 1;
            notification.setCountFriendR(count);
        }

        alertFriend(context, title, text, data_id, count, image, NotiID);
    } catch (Exception e) {
        e.printStackTrace();
    }
}
                }else if (type.equalsIgnoreCase(comment)){
                    // Unlike the like path, this broadcast carries no data id, and comments are
                    // not gated by the like sub-switch.
                    i = new Intent("NOTIFICATION_COMMENT");
                    context.sendBroadcast(i);
                    notification.addCount(notification.getCount() + 1);
                    try {
                        int count = 1;
                        if (isNotificationVisible(context, notiIDCo, CommentsActivity.class)){
                            count = notification.getCountComment() + 1;
                            notification.setCountComment(count);
                        }

                        alertComment(context, title, text, data_id, count, image, NotiID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A notification payload is only logged; everything shown to the user comes from the
            // data payload above.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onDeletedMessages() {
        Log.i(TAG, "MESSAGE_TYPE_DELETED@ ");
    }


    @Override
    public void onSendError(String messageID, Exception ex) {
        Log.i(TAG, "MESSAGE_TYPE_SEND_ERROR @ " + messageID + " ERROR" + ex.getMessage());

    }

    // FLAG_NO_CREATE yields null when no matching pending intent exists yet
    private boolean isNotificationVisible(Context context, int MY_ID, Class Acivity) {

        // The intent must match the one each alert method wraps, and MY_ID must equal its request
        // code, or the lookup finds nothing and the count restarts at 1.
        Intent notificationIntent = new Intent(context, Acivity);
        PendingIntent test = PendingIntent.getActivity(context, MY_ID, notificationIntent,PendingIntent.FLAG_NO_CREATE );

        return test != null;
    }

    /**
     * Does nothing while an app activity is visible. Otherwise it saves the data, notification and
     * sender ids for LikeActivity to read, then posts the like notification. Integer.parseInt
     * throws NumberFormatException on a non-numeric id, which the caller catches.
     */
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
        @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void alertLike(Context context, String title, String message, String DataID, int count, String link, String NotiID, String fronUserid)throws ExecutionException, InterruptedException {
        if (!AppBase.isActivityVisible()) {
            notification.setDataIDLK(Integer.parseInt(DataID));
            notification.setNotificationIDLK(Integer.parseInt(NotiID));
            notification.setNotificationFrnd(Integer.parseInt(fronUserid));

            int icon = R.drawable.ic_stat_zone_mingle_logo_sans_text;

            long when = System.currentTimeMillis();
            Intent notificationIntent = new Intent(context, LikeActivity.class);
            // SINGLE_TOP with CLEAR_TOP brings an existing LikeActivity to the front instead of
            // stacking another copy.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Flags 0 keeps any existing pending intent with this request code; that is the entry
            // isNotificationVisible checks for under notiLIK.
            PendingIntent intent = PendingIntent.getActivity(context, notiLIK, notificationIntent, 0);


            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.BigTextStyle bgStyle = new NotificationCompat.BigTextStyle();
            bgStyle.setBigContentTitle(title);
            bgStyle.bigText(message);


            // get blocks until Glide has fetched and rounded the 350 by 350 image; a load failure
            // surfaces as ExecutionException thrown to the caller.
            Bitmap bitmap = Glide.with(context)
                    .load(link)
                    .asBitmap()
                    .transform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(350, 350).get();

            // Auto-cancel clears the notification when it is tapped; setNumber shows the running
            // like count computed by the caller.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setTicker(message)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(icon)
                    .setLargeIcon(bitmap)
                    .setContentIntent(intent)
                    .setOngoing(false)

                    .setWhen(when)
                    .setNumber(count)
                    .setDefaults(Notification.DEFAULT_SOUND);
            System.out.println("notification id==" + notiLIK);
            builder.setStyle(bgStyle);
            Notification notification = builder.build();

            // The fixed id means a newer like replaces the previous like notification rather than
            // adding another.
            notificationManager.notify(notiLIK, notification);

        }
    }
    /**
     * Same flow as alertLike for a new friend request, saving ids under the FriendR keys and
     * opening FriendRequestActivity under notiFRND; no sender id is stored.
     */
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
        @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void alertFriend(Context context, String title, String message, String DataID, int count, String link, String NotiID)throws ExecutionException, InterruptedException {
        if (!AppBase.isActivityVisible()) {
            notification.setDataIDFriendR(Integer.parseInt(DataID));
            notification.setNotificationIDFriendR(Integer.parseInt(NotiID));

            int icon = R.drawable.ic_stat_zone_mingle_logo_sans_text;

            long when = System.currentTimeMillis();
            Intent notificationIntent = new Intent(context, FriendRequestActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent intent = PendingIntent.getActivity(context, notiFRND, notificationIntent, 0);


            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.BigTextStyle bgStyle = new NotificationCompat.BigTextStyle();
            bgStyle.setBigContentTitle(title);
            bgStyle.bigText(message);


            Bitmap bitmap = Glide.with(context)
                    .load(link)
                    .asBitmap()
                    .transform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(350, 350).get();

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setTicker(message)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(icon)
                    .setLargeIcon(bitmap)
                    .setContentIntent(intent)
                    .setOngoing(false)

                    .setWhen(when)
                    .setNumber(count)
                    .setDefaults(Notification.DEFAULT_SOUND);
            System.out.println("notification id==" + notiFRND);
            builder.setStyle(bgStyle);
            Notification notification = builder.build();
            // Only the latest friend request notification stays shown, because every one uses
            // notiFRND.
            notificationManager.notify(notiFRND, notification);

        }
    }
    /**
     * Records the acceptance before the visibility check, so it is stored even while the app is in
     * front. Then, like alertLike, it posts a notification opening UserProfileActivity with the
     * friend's name and image saved in the helper.
     */
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
        @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void alertFriendA(Context context, String title, String message, String DataID, int count, String link, String NotiID, String from_user)throws ExecutionException, InterruptedException {
        // Needs at least two space-separated words in the message or index 1 throws
        // ArrayIndexOutOfBoundsException; the first two words are the name, e.g. "Ann Lee accepted".
        String[] separated = message.split(" ");
        String name = separated[0] + " " + separated[1];
        FriendRequest friendRequest = new FriendRequest(context);
        // The key is the sender id with "-act" appended, e.g. sender 42 gives "42-act".
        friendRequest.RequestAccepted(from_user + "-act", true);
        if (!AppBase.isActivityVisible()) {
            notification.setDataIDFriendA(Integer.parseInt(DataID));
            notification.setNotificationIDFriendA(Integer.parseInt(NotiID));
            notification.setFriendImage(link);
            notification.setFriendName(name);

            int icon = R.drawable.ic_stat_zone_mingle_logo_sans_text;

            long when = System.currentTimeMillis();
            Intent notificationIntent = new Intent(context, UserProfileActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent intent = PendingIntent.getActivity(context, notiFRNDA, notificationIntent, 0);


            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.BigTextStyle bgStyle = new NotificationCompat.BigTextStyle();
            bgStyle.setBigContentTitle(title);
            bgStyle.bigText(message);


            Bitmap bitmap = Glide.with(context)
                    .load(link)
                    .asBitmap()
                    .transform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(350, 350).get();

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setTicker(message)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(icon)
                    .setLargeIcon(bitmap)
                    .setContentIntent(intent)
                    .setOngoing(false)

                    .setWhen(when)
                    .setNumber(count)
                    .setDefaults(Notification.DEFAULT_SOUND);
            System.out.println("notification id==" + notiFRNDA);
            builder.setStyle(bgStyle);
            Notification notification = builder.build();
            notificationManager.notify(notiFRNDA, notification);

        }
    }
    /**
     * Same flow as alertLike for comments, saving ids under the Comment keys and opening
     * CommentsActivity under notiIDCo.
     */
    @SuppressLint("NewApi")
    public void alertComment(Context context, String title, String message, String DataID, int count, String link, String NotiID)throws ExecutionException, InterruptedException {

        if (!AppBase.isActivityVisible()) {
            notification.setDataIDComment(Integer.parseInt(DataID));
            notification.setNotificationIDComment(Integer.parseInt(NotiID));

            int icon = R.drawable.ic_stat_zone_mingle_logo_sans_text;

            long when = System.currentTimeMillis();
            Intent notificationIntent = new Intent(context, CommentsActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent intent = PendingIntent.getActivity(context, notiIDCo, notificationIntent, 0);


            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.BigTextStyle bgStyle = new NotificationCompat.BigTextStyle();
            bgStyle.setBigContentTitle(title);
            bgStyle.bigText(message);


            Bitmap bitmap = Glide.with(context)
                    .load(link)
                    .asBitmap()
                    .transform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(350, 350).get();

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setTicker(message)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(icon)
                    .setLargeIcon(bitmap)
                    .setContentIntent(intent)
                    .setOngoing(false)

                    .setWhen(when)
                    .setNumber(count)
                    .setDefaults(Notification.DEFAULT_SOUND);
            System.out.println("notification id==" + notiIDCo);
            builder.setStyle(bgStyle);
            Notification notification = builder.build();
            // Reusing notiIDCo replaces any earlier comment notification.
            notificationManager.notify(notiIDCo, notification);

        }
    }

}
