/*
 * Stand-in for Google Play services, used because the real SDK is not available here.
 * The common type of the results an API call reports to its ResultCallback.
 */
package com.google.android.gms.common.api;

public interface Result {
}
