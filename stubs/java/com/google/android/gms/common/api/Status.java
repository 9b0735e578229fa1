/*
 * Stand-in for Google Play services, used because the real SDK is not available here.
 * The result of a call that reports only whether it worked, such as sign-out.
 */
package com.google.android.gms.common.api;

public final class Status implements Result {

    public static final Status RESULT_SUCCESS = new Status(true);

    private final boolean success;

    private Status(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
