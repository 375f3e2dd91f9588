/*
 * Runs application start-up work: it gives the shared AnalyticsTracker an SdkConfig with tracking
 * on and crash reporting and event logging off, then looks up the stored first-launch time. The
 * lookup tries PropertyStore's in-memory cache first, under PropertyStore.lock, then the
 * "NUT_SHARE_PREFERENCE" preferences, then the default preferences. When the result is 0, it
 * records the current time, a version code of 1 and a fresh random UUID, writing each to the cache
 * and to the preferences. It then logs through the tracker and posts a no-op to the registry's
 * main executor. XApplication.instance must be set before run is called, or each access to it
 * throws.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.peldanor.saver.XApplication;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executor;

public final class AppInitializer implements Runnable {
    public final XApplication app;

    public AppInitializer(XApplication app) {
        this.app = app;
    }

    @Override
    public final void run() {
        XApplication app = this.app;
        Objects.requireNonNull(app);

        AnalyticsTracker tracker = AnalyticsTracker.Holder.INSTANCE;
        SdkConfig config = new SdkConfig(app);
        config.enabled = true;
        config.reportCrashes = false;
        config.logEvents = false;

        SdkRegistry registry = SdkRegistry.Holder.INSTANCE;
        Executor executor = registry.executor;
        // The registry may have no executor yet, so a new DefaultExecutor is used in its place;
        // the registry field itself is left unchanged.
        if (executor == null) {
            executor = new DefaultExecutor();
        }
        config.executor = executor;
        config.logger = new DefaultLogger();

        tracker.init(config);

        // The helper throws when instance is unset; the following throw null ends the branch for
        // flow analysis in case the helper returned.
        Application instance = XApplication.instance;
        if (instance == null) {
            KotlinChecks.throwUninitializedPropertyAccessException("instance");
            throw null;
        }
        Context appContext = instance.getApplicationContext();

        long installTimeMs = 0L;
        boolean found = false;
        synchronized (PropertyStore.lock) {
            Map<String, Object> cache = PropertyStore.cache;
            // A cached value that is not a Long is ignored, and the search falls through to the
            // preference files.
            if (cache.containsKey("app_first_launch_time")) {
                Object cached = cache.get("app_first_launch_time");
                if (cached instanceof Long) {
                    installTimeMs = (Long) cached;
                    found = true;
                }
            }
        }
        if (!found) {
            SharedPreferences sp = appContext.getSharedPreferences("NUT_SHARE_PREFERENCE", Context.MODE_PRIVATE);
            // If the key is in neither file, the default preferences return the default 0, so a
            // launch time missing everywhere ends up as 0.
            if (sp != null && sp.contains("app_first_launch_time")) {
                installTimeMs = sp.getLong("app_first_launch_time", 0L);
            } else {
                SharedPreferences defaultSp = PreferenceManager.getDefaultSharedPreferences(appContext);
                if (defaultSp != null) {
                    installTimeMs = defaultSp.getLong("app_first_launch_time", 0L);
                }
            }
        }

        // A stored value of 0 cannot be told apart from a missing one, so it is also treated as a
        // first launch and overwritten.
        if (installTimeMs == 0L) {
            long currentTime = System.currentTimeMillis();
            instance = XApplication.instance;
            if (instance == null) {
                KotlinChecks.throwUninitializedPropertyAccessException("instance");
                throw null;
            }
            Context context = instance.getApplicationContext();

            boolean valueChanged = false;
            synchronized (PropertyStore.lock) {
                Map<String, Object> cache = PropertyStore.cache;
                if (cache.containsKey("app_first_launch_time")) {
                    Object cached = cache.get("app_first_launch_time");
                    // A write is needed when the cache lacks the key, holds another type, or holds
                    // a different value; a cached Long equal to currentTime skips both the cache
                    // and the preference write.
                    if (!(cached instanceof Long) || !KotlinChecks.areEqual(cached, currentTime)) {
                        valueChanged = true;
                    }
                } else {
                    valueChanged = true;
                }
            }
            if (valueChanged) {
                SharedPreferences sp = context.getSharedPreferences("NUT_SHARE_PREFERENCE", Context.MODE_PRIVATE);
                if (sp != null) {
                    // The cache is updated under the lock before apply(), which writes to disk
                    // asynchronously, so readers of the cache see the new value at once.
                    synchronized (PropertyStore.lock) {
                        PropertyStore.cache.put("app_first_launch_time", Long.valueOf(currentTime));
                    }
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putLong("app_first_launch_time", currentTime);
                    editor.apply();
                }
            }

            instance = XApplication.instance;
            if (instance == null) {
                KotlinChecks.throwUninitializedPropertyAccessException("instance");
                throw null;
            }
            context = instance.getApplicationContext();
            // The recorded version code is always the constant 1, not a value read from the
            // package.
            int versionCode = 1;

            valueChanged = false;
            synchronized (PropertyStore.lock) {
                Map<String, Object> cache = PropertyStore.cache;
                if (cache.containsKey("app_first_launch_ver")) {
                    Object cached = cache.get("app_first_launch_ver");
                    if (!(cached instanceof Integer) || !KotlinChecks.areEqual(cached, versionCode)) {
                        valueChanged = true;
                    }
                } else {
                    valueChanged = true;
                }
            }
            if (valueChanged) {
                SharedPreferences sp = context.getSharedPreferences("NUT_SHARE_PREFERENCE", Context.MODE_PRIVATE);
                if (sp != null) {
                    synchronized (PropertyStore.lock) {
                        PropertyStore.cache.put("app_first_launch_ver", Integer.valueOf(versionCode));
                    }
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("app_first_launch_ver", versionCode);
                    editor.apply();
                }
            }

            // A new UUID is generated on each first-launch pass, so it almost always differs from
            // any cached value and is written.
            String tempUuid = UUID.randomUUID().toString();
            KotlinChecks.checkNotNullExpressionValue(tempUuid, "UUID.randomUUID().toString()");

            instance = XApplication.instance;
            if (instance == null) {
                KotlinChecks.throwUninitializedPropertyAccessException("instance");
                throw null;
            }
            context = instance.getApplicationContext();

            valueChanged = false;
            synchronized (PropertyStore.lock) {
                Map<String, Object> cache = PropertyStore.cache;
                if (cache.containsKey("app_uuid")) {
                    Object cached = cache.get("app_uuid");
                    if (!(cached instanceof String) || !KotlinChecks.areEqual(cached, tempUuid)) {
                        valueChanged = true;
                    }
                } else {
                    valueChanged = true;
                }
            }
            if (valueChanged) {
                SharedPreferences sp = context.getSharedPreferences("NUT_SHARE_PREFERENCE", Context.MODE_PRIVATE);
                if (sp != null) {
                    synchronized (PropertyStore.lock) {
                        PropertyStore.cache.put("app_uuid", tempUuid);
                    }
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("app_uuid", tempUuid);
                    editor.apply();
                }
            }

            // Both steps run only on the first-launch path.
            tracker.logWithCallerNameNoParams();
            registry.mainExecutor.execute(NoOpRunnable.INSTANCE);
        }
    }
}
