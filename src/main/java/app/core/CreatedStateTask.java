/*
 * Task that reacts once to a CREATED provider event: it stores the event's activity name on the
 * owning InstantAppProvider, republishes state, and posts a ProviderStateTask to the scheduler.
 */
package app.core;

public final class CreatedStateTask extends Task {

	public final ProviderListener providerListener;
	public final ProviderEvent event;

	public CreatedStateTask(ProviderListener providerListener, ProviderEvent event) {
		this.providerListener = providerListener;
		this.event = event;
	}

	@Override
	public void run() {
		// Acts only while no activity name is stored, so later CREATED events leave the first name
		// unchanged.
		if (this.providerListener.outer.activityName == null && this.event.status
				.equals(ProviderEvent.Status.CREATED)) {
			this.providerListener.outer.activityName = this.event.extras
					.getString("activity_name");

			InstantAppProvider.publishState(this.providerListener.outer);

			InstantAppProvider instance = this.providerListener.outer;

			ProviderScheduler provider = instance.provider;
			provider.post(new ProviderStateTask(provider, instance.listener));
		}
	}
}
