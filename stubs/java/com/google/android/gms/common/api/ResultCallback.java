/*
 * Stand-in for Google Play services, used because the real SDK is not available here.
 * Told the result of a PendingResult, on the main looper.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
