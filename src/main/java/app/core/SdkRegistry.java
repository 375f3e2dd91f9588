package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Process-wide executors for the analytics SDK. executor stays null unless something sets it, in
 * which case AppInitializer falls back to a {@link DefaultExecutor}.
 */
public final class SdkRegistry {

    public static final class Holder {
        public static final SdkRegistry INSTANCE = new SdkRegistry();
    }

    /** Background executor for event tasks; null means "use the default". */
    public volatile Executor executor = null;

    /** Runs tasks on the main thread, posted to the main looper. */
    public final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    private SdkRegistry() {
    }
}
