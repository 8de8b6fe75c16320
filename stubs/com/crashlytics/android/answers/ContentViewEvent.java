// Stand-in for com.crashlytics.android.answers.ContentViewEvent of the Crashlytics Answers SDK.
package com.crashlytics.android.answers;

public class ContentViewEvent {

    public ContentViewEvent putContentType(String contentType) {
        return this;
    }
}
