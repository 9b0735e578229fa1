/*
 * Stand-in for Google Play services auth, used because the real SDK is not available here.
 * Thrown when a token needs the user to act first; getIntent is the screen that asks them. The
 * stand-in's GoogleAuthUtil never throws it.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends Exception {
    private static final long serialVersionUID = 1L;

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
