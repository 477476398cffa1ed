// Stand-in for Fabric (io.fabric.sdk.android; not on Maven Central): an analytics service that
// records nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Kit... kits) {
        // Kits ignored; Fabric starts them.
        return new Fabric();
    }
}
