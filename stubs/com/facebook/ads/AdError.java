// Stand-in for com.facebook.ads.AdError of the Facebook Audience Network SDK: the error a load
// reports. Ads never fill here.
package com.facebook.ads;

public class AdError {

    static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
