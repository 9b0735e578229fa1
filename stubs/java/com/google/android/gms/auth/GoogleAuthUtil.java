/*
 * Stand-in for Google Play services auth, used because the real SDK is not available here.
 * Hands out OAuth tokens without a network: the token for an account is "token-" followed by the
 * account's email, which the stand-in server accepts for that account.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    /**
     * The scope does not change the token. A null email throws IOException, as a failed token
     * fetch would.
     */
    public static String getToken(Context context, String email, String scope)
            throws IOException, UserRecoverableAuthException {
        if (email == null) {
            throw new IOException("No account to get a token for");
        }
        return "token-" + email;
    }
}
