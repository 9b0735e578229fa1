/*
 * Stand-in for the OneSignal push SDK, used because the real SDK is not available here.
 * Initialising subscribes to nothing: init only records, as a line in android.util.Log (tag
 * "OneSignal"), that it was initialised and with which settings.
 */
package com.onesignal;

import android.content.Context;
import android.util.Log;

public final class OneSignal {

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * How a notification is shown while the app is in the foreground.
     */
    public enum OSInFocusDisplayOption {
        Notification
    }

    public static final class Builder {
        private OSInFocusDisplayOption displayOption;
        private boolean unsubscribeWhenNotificationsAreDisabled;

        private Builder() {
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            this.unsubscribeWhenNotificationsAreDisabled = unsubscribe;
            return this;
        }

        /**
         * Logs "init inFocusDisplaying=<option> unsubscribeWhenNotificationsAreDisabled=<flag>".
         */
        public void init() {
            Log.i("OneSignal", "init inFocusDisplaying=" + displayOption
                    + " unsubscribeWhenNotificationsAreDisabled="
                    + unsubscribeWhenNotificationsAreDisabled);
        }
    }
}
