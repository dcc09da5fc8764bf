// Stand-in for the player utilities (2.8-era API): only the member the app calls.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

/**
 * Player utilities.
 */
public final class Util {

    private Util() {
    }

    /**
     * Returns "name (Linux;Android release)".
     */
    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
