/*
 * Stand-in for Google Play services auth, used because the real SDK is not available here.
 * A plain sign-in: the sign-in screen belongs to the host, which answers the intent from
 * getSignInIntent (action "com.google.android.gms.auth.GOOGLE_SIGN_IN") with an activity result.
 * That result signs in the account whose email it carries in the extra
 * AccountManager.KEY_ACCOUNT_NAME ("authAccount"); without it the sign-in fails. Sign-out always
 * succeeds, reporting on the main looper.
 */
package com.google.android.gms.auth.api;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API =
            new Api<GoogleSignInOptions>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new SignInApi();

    private Auth() {
    }

    private static final class SignInApi implements GoogleSignInApi {

        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (email == null || email.isEmpty()) {
                return new GoogleSignInResult(null);
            }
            return new GoogleSignInResult(new GoogleSignInAccount(email));
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            return new PendingResult<Status>() {
                @Override
                public void setResultCallback(final ResultCallback<? super Status> callback) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(Status.RESULT_SUCCESS);
                        }
                    });
                }
            };
        }
    }
}
