/*
 * Turns an incoming Firebase Cloud Messaging message into a system notification. Messages without
 * a notification payload are logged and dropped; otherwise the title and body become the
 * notification's content, with the launcher icon and the default notification sound.
 */
package tube.freemusic.player.controller;

import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.Global;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.utils.Logger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCM Service";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.LogAssert("From: " + remoteMessage.getFrom());
        // Data-only messages carry no notification payload
        if (remoteMessage.getNotification() == null)
            return;
        Logger.LogAssert("From: " + remoteMessage.getNotification().getBody());
        // Built on the application context from TubeApplication rather than on the service itself.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(TubeApplication.getContext())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(remoteMessage.getNotification().getTitle())
                        .setContentText(remoteMessage.getNotification().getBody());

        android.net.Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(alarmSound);
        NotificationManager mNotifyMgr = (NotificationManager) TubeApplication.getContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Every notification is posted under the same Global.FIREBASE_NOTIFY id, so a new message
        // replaces the one still shown instead of adding another.
        mNotifyMgr.notify(Global.FIREBASE_NOTIFY, mBuilder.build());

    }


}
