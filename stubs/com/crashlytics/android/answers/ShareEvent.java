// Stand-in for com.crashlytics.android.answers.ShareEvent of the Crashlytics Answers SDK.
package com.crashlytics.android.answers;

public class ShareEvent {

    public ShareEvent putMethod(String method) {
        return this;
    }
}
