/*
 * Stand-in for Google Play services, used because the real SDK is not available here.
 * Shows a connection error to the user as a plain dialog with a message and an OK button.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /**
     * The dialog is returned unshown. The request code is not used, as the dialog starts nothing.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error (code " + errorCode + ")")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
