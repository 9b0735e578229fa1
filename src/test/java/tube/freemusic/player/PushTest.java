/*
 * One Robolectric test for push handling. After boot, the first OneSignal log line must record the
 * init options. It then starts MyFirebaseMessagingService with intents carrying message extras. A
 * data-only message must post nothing, while one with a notification title and body posts a single
 * notification under Global.FIREBASE_NOTIFY.
 */
package tube.freemusic.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import tube.freemusic.player.controller.MyFirebaseMessagingService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Push messages (MyFirebaseMessagingService) and the OneSignal set-up. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void messageWithPayloadShowsNotification2018AndDataOnlyShowsNothing() {
        Device.boot();
        Context app = TubeApplication.getContext();
        assertEquals("init inFocusDisplaying=Notification unsubscribeWhenNotificationsAreDisabled=true",
                ShadowLog.getLogsForTag("OneSignal").get(0).msg);
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The data-only intent is a copy, so its "song" extra never reaches the later message
        // built from the same base.
        Intent message = new Intent(app, MyFirebaseMessagingService.class).putExtra("from", "sender");
        app.startService(new Intent(message).putExtra("song", "data only"));
        Device.settle();
        // settle lets the service handle the intent before notifications are counted.
        assertEquals(0, notifications.size());
        app.startService(message.putExtra("gcm.notification.title", "New hits")
                .putExtra("gcm.notification.body", "Ten new songs"));
        Device.settle();
        assertEquals(1, notifications.size());
        Notification notification = notifications.getNotification(Global.FIREBASE_NOTIFY);
        assertEquals("New hits", shadowOf(notification).getContentTitle());
        assertEquals("Ten new songs", shadowOf(notification).getContentText());
    }
}
