/*
 * Listener that turns each received provider event into a CreatedStateTask posted on its owning
 * InstantAppProvider.
 */
package app.core;

public final class ProviderListener implements EventListener<ProviderEvent> {

	public final InstantAppProvider outer;

	public ProviderListener(InstantAppProvider outer) {
		this.outer = outer;
	}

	@Override
	public void onEvent(ProviderEvent event) {
		this.outer.post(new CreatedStateTask(this, event));
	}
}
