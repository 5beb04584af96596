/*
 * Stand-in for the Answers analytics kit (not served here): nothing is sent.
 */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
