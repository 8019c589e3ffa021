/*
 * Stand-in for the Fabric SDK's entry point, which can't be had here: it starts no kit.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
