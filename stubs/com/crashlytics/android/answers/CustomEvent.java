// Stand-in for com.crashlytics.android.answers.CustomEvent of the Crashlytics Answers SDK.
package com.crashlytics.android.answers;

public class CustomEvent {

    public CustomEvent(String eventName) {
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        return this;
    }
}
