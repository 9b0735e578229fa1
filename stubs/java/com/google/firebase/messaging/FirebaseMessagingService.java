/*
 * Stand-in for Firebase Cloud Messaging, used because the real SDK is not available here.
 * A service that is started with each push message: the starting intent's extras are turned into
 * a RemoteMessage (see there for the extras it reads), handed to onMessageReceived, and then the
 * service stops itself for that start.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * A null intent, as on a restart, delivers no message.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
