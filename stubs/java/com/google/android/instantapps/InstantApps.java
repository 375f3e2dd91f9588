// A small stand-in for the Instant Apps library (com.google.android.instantapps), written from this app's callers.
package com.google.android.instantapps;

import android.content.Context;
import android.os.Build;

public final class InstantApps {
    private InstantApps() {
    }

    /**
     * Asks the platform where it can tell (API 26 and up); an installed app is never instant.
     */
    public static boolean isInstantApp(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            return context.getPackageManager().isInstantApp();
        }
        return false;
    }
}
