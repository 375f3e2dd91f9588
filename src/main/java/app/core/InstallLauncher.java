/*
 * Receives a ready file, opens InstallActivity for it from the SplashActivity with the file passed
 * in the intent extras, and then closes the splash screen.
 */
package app.core;

import android.content.Intent;

import com.peldanor.saver.ui.splash.InstallActivity;
import com.peldanor.saver.ui.splash.SplashActivity;

import java.io.File;
import java.util.Objects;

public final class InstallLauncher extends LambdaBase implements ResultCallback {
    public final SplashActivity activity;

    public InstallLauncher(SplashActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Object onFileReady(Object file) {
        File installFile = (File) file;
        KotlinChecks.checkNotNullParameter(installFile, "it");

        Objects.requireNonNull(activity);

        Intent installIntent = new Intent(activity, InstallActivity.class);
        IntentExtensions.putExtras(installIntent, new InstallIntentExtras(installFile));
        KotlinChecks.checkNotNullParameter(installIntent, "intent");

        // The install screen is opened only while the feature flag is on, but the splash activity
        // finishes in both cases.
        if (FeatureFlags.INSTANCE.isEnabled()) {
            ActivityTransition transition = ActivityTransition.INSTANCE;
            ActivityTransition.RouteTarget target = transition.resolve(installIntent);

            // A resolved route target is started through the transition helper; with no target the
            // intent goes to a plain startActivity.
            if (target != null) {
                transition.start(activity, target, installIntent, null);
            } else {
                activity.startActivity(installIntent);
            }
        }

        activity.finish();
        // Returns the unit value because the callback interface expects an Object result.
        return UnitValue.INSTANCE;
    }
}
