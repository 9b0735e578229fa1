/*
 * Stand-in for Firebase Cloud Messaging, used because the real SDK is not available here.
 * A push message, read from the extras of the intent that delivers it: "from" is the sender, and
 * "gcm.notification.title" and "gcm.notification.body" make up the notification payload. A
 * message with neither of those two is data-only and has no notification.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final String from;
    private final Notification notification;

    /**
     * extras may be null, which makes an empty data-only message.
     */
    public RemoteMessage(Bundle extras) {
        if (extras == null) {
            extras = Bundle.EMPTY;
        }
        from = extras.getString("from");
        String title = extras.getString("gcm.notification.title");
        String body = extras.getString("gcm.notification.body");
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    public String getFrom() {
        return from;
    }

    /**
     * Null for a data-only message.
     */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
