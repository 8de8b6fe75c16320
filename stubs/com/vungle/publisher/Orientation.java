// Stand-in for com.vungle.publisher.Orientation of the Vungle SDK.
package com.vungle.publisher;

public enum Orientation {
    autoRotate
}
