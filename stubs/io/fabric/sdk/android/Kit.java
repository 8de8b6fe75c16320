// Stand-in for io.fabric.sdk.android.Kit of the Fabric SDK: the base of a kit passed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
