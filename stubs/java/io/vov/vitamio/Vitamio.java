/*
 * Stand-in for Vitamio (io.vov.vitamio), a video player library with native decoders that is not
 * on Maven Central. Only the member the app calls; the platform player needs no initialisation.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    /**
     * Vitamio checks that its native libraries are in place; the platform player has none to load.
     */
    public static boolean isInitialized(Context context) {
        return true;
    }
}
