/*
 * Stand-in for Google Play services, used because the real SDK is not available here.
 * The result of a call that is not known yet; the callback is told once it is.
 */
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {

    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
