// Stand-in for com.vungle.publisher.AdConfig of the Vungle SDK.
package com.vungle.publisher;

public class AdConfig {

    private Orientation orientation;

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }
}
