/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived reads
 * twelve string fields from the message payload and hands them to sendNotification.
 * sendNotification copies them as extras into an Intent for the notification activity, wraps it in
 * a PendingIntent and posts the notification with the title, ticker and plain-text body. Tapping
 * the notification opens that activity, which reads the same extras back under the same keys.
 */
package in.peltebex.peadss;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFMService extends FirebaseMessagingService {

    private static final String TAG = "Android Pea DSS App";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Keys absent from the payload come back as null and are passed along unchanged; any
        // exception on the way is only logged, so the message is dropped without a notification.
        try {
            String title = remoteMessage.getData().get("title");
            String ticker = remoteMessage.getData().get("ticker");
            String msg_body_txt = remoteMessage.getData().get("msg_body_txt");

            String action = remoteMessage.getData().get("action");
            String scope = remoteMessage.getData().get("scope");
            String os_scope = remoteMessage.getData().get("os_scope");
            String pkg = remoteMessage.getData().get("package");
            String os_href = remoteMessage.getData().get("os_href");
            String app_intent = remoteMessage.getData().get("app_intent");
            String content_type = remoteMessage.getData().get("content_type");
            String msg_body_html = remoteMessage.getData().get("msg_body_html");
            String app_href = remoteMessage.getData().get("app_href");

            sendNotification(title,ticker,msg_body_txt,action,scope,os_scope,pkg,os_href,app_intent,content_type,msg_body_html,app_href);
        } catch (Exception e) {
            Log.e(TAG, "Error: " + e.getMessage());
        }
    }

    private void sendNotification(String title, String ticker, String msg_body_txt, String action, String scope, String os_scope, String pkg, String os_href, String app_intent, String content_type, String msg_body_html, String app_href) {
        Intent intent = new Intent(this,notification.class);
        // Clears the activities above an existing notification activity in the task instead of
        // stacking a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // These key names must match the getStringExtra calls in the notification activity; the
        // package field travels under pkg, not package.
        intent.putExtra("title",title);
        intent.putExtra("ticker",ticker);
        intent.putExtra("msg_body_txt",msg_body_txt);

        intent.putExtra("action",action);
        intent.putExtra("scope",scope);
        intent.putExtra("os_scope",os_scope);
        intent.putExtra("pkg",pkg);
        intent.putExtra("os_href",os_href);
        intent.putExtra("app_intent",app_intent);
        intent.putExtra("content_type",content_type);
        intent.putExtra("msg_body_html",msg_body_html);
        intent.putExtra("app_href",app_href);

        intent.setAction(title);
        intent.setAction(ticker);
        intent.setAction(msg_body_txt);
        intent.setAction(action);
        intent.setAction(scope);
        intent.setAction(os_scope);
        intent.setAction(pkg);
        intent.setAction(os_href);
        intent.setAction(app_intent);
        intent.setAction(content_type);
        intent.setAction(msg_body_html);
        intent.setAction(app_href);

        // Request code 0 with FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take the
        // new extras instead of keeping the old ones; FLAG_ONE_SHOT lets it be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Auto-cancel removes the notification once tapped; the ticker, title and text may be null
        // when the payload lacked those keys.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_alert_small)
                        .setTicker(ticker)
                        .setColor(getResources().getColor(R.color.colorPrimaryDark))
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher))
                        .setContentTitle(title)
                        .setContentText(msg_body_txt)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);



                        NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        // The fixed ID 0 means each new message replaces the previous notification
                        // instead of adding another, so only the latest is shown.
                        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
