/*
 * Stand-in for the Crashlytics crash-report kit (not served here): nothing is sent.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
