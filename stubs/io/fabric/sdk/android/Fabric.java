// Stand-in for io.fabric.sdk.android.Fabric of the Fabric SDK (not served by the registries this
// build uses): starting kits does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
