package com.galnorix.bold.subscriptions;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galnorix.bold.MainMenuTabs;
import com.galnorix.bold.R;
import com.galnorix.bold.data.Constants;

/**
 * Turns incoming GCM messages into notifications that open the app on an article or a match.
 */
public class NotificationIntentService extends IntentService {
    private static final String MESSAGEKEY = "message";
    private static final String MATCHKEY = "match_id";
    private static final String ARTICLEID = "article_id";
    private static final String TYPEKEY = "type";
    private static final String DESCRIPTIONKEY = "description";

    NotificationCompat.Builder builder;

    private int notificationId = 1;

    private NotificationManager notificationManager;

    public NotificationIntentService() {
        super("NotificationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Only regular messages are shown; other message types are ignored.
        if (!extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {  // has effect of unparcelling Bundle
            // Empty bundles and non-message types such as deleted or send-error messages produce
            // no notification.
            sendNotification(extras);
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        NotificationBroadcastReceiver.completeWakefulIntent(intent);

    }

    /**
     * Shows a notification from a bundle
     * MESSAGEKEY is title and DESCRIPTION is body. An extra with MATCHKEY is put in the intent such that the application knows which match it is
     * @param extras
     */
    private void sendNotification(Bundle extras) {
        Context context = getApplicationContext();

        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        String title = extras.getString(MESSAGEKEY);
        String description = extras.getString(DESCRIPTIONKEY);
        if (description == null)
            description = "";
        String typeString = extras.getString(TYPEKEY);
        NotificationType type = NotificationType.article;

        // A message without a title or a type is dropped.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(typeString))
            return;
        else {
            // An unrecognised type keeps the default, so it is handled as an article.
            try {
                type = NotificationType.valueOf(typeString);
            } catch (IllegalArgumentException e) {
                // Unknown type: treat it as an article.
            }
        }
        boolean isArticle = type == NotificationType.article;
        String pushId;
        if (isArticle)
            pushId = extras.getString(ARTICLEID);
        else
            pushId = extras.getString(MATCHKEY);

        // A missing or non-numeric id extra leaves the id 0, so the notification only opens the app.
        int id = 0;
        try {
            id = Integer.parseInt(pushId);
        } catch (NumberFormatException e) {
            // No id: nothing to open in the app.
        }
        Intent intent = new Intent(this, MainMenuTabs.class);


        if (isArticle)
            intent.putExtra(ARTICLEID, id);
        else
            intent.putExtra(Constants.MATCHIDINTENTEXTRA, id);

        // A unique action keeps each Intent from comparing equal to earlier ones, so every
        // PendingIntent carries its own extras.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        // The request code is the timestamp truncated to int, which makes it differ between
        // notifications.
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);
        // The vibrate pattern alternates off and on durations in milliseconds, starting with a 0
        // ms delay.
        Notification notification = builder
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_goal_72x))
                .setSmallIcon(R.drawable.ic_goal_32x).setContentTitle(title)
                .setTicker(title)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setVibrate(new long[] { 0, 100, 1000, 300, 200, 100, 500, 200, 100 })

                .setContentText(description).setContentIntent(contentIntent)
                .build();

        // The title is the tag and the id grows per call, so a new notification does not replace
        // an earlier one from this instance.
        notificationManager.notify(title, notificationId, notification);
        notificationId++;
        // Wraps the counter to 0 before it can overflow.
        if (notificationId >= Integer.MAX_VALUE - 1) {
            notificationId = 0;
        }

    }

    /**
     * Constant names must match the "type" extra exactly, because valueOf is case-sensitive.
     */
    public enum NotificationType {
        article, goal, penaltygoal, penaltymissed, owngoal, secondyellowcard, redcard, matchstarted, matchended, matchpostponed, matchcancelled
    }
}
