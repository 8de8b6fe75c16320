// Stand-in for com.google.android.gms.ads.AdRequest of the Google Mobile Ads SDK.
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;
    public static final int GENDER_FEMALE = 2;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder setGender(int gender) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
