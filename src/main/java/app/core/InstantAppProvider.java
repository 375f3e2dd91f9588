/*
 * Works out whether the app runs as an instant app and publishes a ProviderState. The constructor
 * registers a ProviderListener with the scheduler. Events reach that listener and become
 * CreatedStateTasks, which fill activityName. detectInstantApp posts a task that sets instantApp
 * and calls publishState. publishState posts a PublishStateTask unless an instant app is still
 * missing its activity name.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.instantapps.InstantApps;

public final class InstantAppProvider extends ProviderBase<ProviderState> {

	public ProviderScheduler provider = null;
	public EventListener<ProviderEvent> listener;

	public boolean instantApp = false;
	public String activityName = null;

	public InstantAppProvider(ProviderScheduler provider) {
		super("InstantAppProvider");
		this.listener = new ProviderListener(this);
		this.provider = provider;

		this.provider.register(this.listener);
	}

	public final void detectInstantApp() {
		post(new Task() {

			@Override
			public void run() {
				Context context = AppContext.context;

				// Without an application context nothing is detected and no state is published.
				if (context == null) {
					return;
				}

				try {
					// Probing the class first means a missing Instant Apps library leaves
					// instantApp false instead of failing at the call below.
					Class.forName("com.google.android.instantapps.InstantApps");

					instantApp = InstantApps.isInstantApp(context);
				} catch (ClassNotFoundException e) {
					// Instant Apps library is not available
				}

				InstantAppProvider.publishState(InstantAppProvider.this);
			}
		});
	}

	public static void publishState(InstantAppProvider instance) {
		boolean instantApp = instance.instantApp;

		String activityName = null;

		if (instantApp && TextUtils.isEmpty(null)) {
			activityName = instance.activityName;
		}

		// An instant app waits until its activity name is known
		if (!instantApp || activityName != null) {
			ProviderState state = new ProviderState(instance.instantApp,
					activityName);

			instance.post(new PublishStateTask(instance, state));
		}
	}
}
