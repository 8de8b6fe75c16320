// Stand-in for com.crashlytics.android.Crashlytics of the Crashlytics SDK: a kit that reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
