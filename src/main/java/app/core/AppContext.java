package app.core;

import android.content.Context;

/**
 * The application context, once the app has set it.
 */
public final class AppContext {
    public static volatile Context context;

    private AppContext() {
    }
}
