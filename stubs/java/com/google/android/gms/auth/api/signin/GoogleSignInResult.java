/*
 * Stand-in for Google Play services sign-in, used because the real SDK is not available here.
 * The outcome of the sign-in screen: successful exactly when it carries an account.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount signInAccount;

    /**
     * A null account makes a failed result.
     */
    public GoogleSignInResult(GoogleSignInAccount signInAccount) {
        this.signInAccount = signInAccount;
    }

    public boolean isSuccess() {
        return signInAccount != null;
    }

    /**
     * Null when the sign-in failed.
     */
    public GoogleSignInAccount getSignInAccount() {
        return signInAccount;
    }
}
