/*
 * Stand-in for Google Play Services on the device (not served here): the result codes of the
 * availability check.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
