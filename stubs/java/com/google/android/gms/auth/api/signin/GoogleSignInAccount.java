/*
 * Stand-in for Google Play services sign-in, used because the real SDK is not available here.
 * The account a sign-in succeeded with.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    public GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
