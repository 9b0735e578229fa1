/*
 * Stand-in for Google Play services sign-in, used because the real SDK is not available here.
 * The sign-in calls reached through Auth.GoogleSignInApi.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface GoogleSignInApi {

    /**
     * The intent that opens the sign-in screen, to be started for a result.
     */
    Intent getSignInIntent(GoogleApiClient client);

    /**
     * Reads the sign-in screen's result data; null when there is none (a cancelled screen).
     */
    GoogleSignInResult getSignInResultFromIntent(Intent data);

    PendingResult<Status> signOut(GoogleApiClient client);
}
