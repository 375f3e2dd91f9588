package app.core;

/**
 * What InstantAppProvider publishes: whether this is an instant app, and its activity's name.
 */
public final class ProviderState {
    public final boolean instantApp;
    public final String activityName;

    public ProviderState(boolean instantApp, String activityName) {
        this.instantApp = instantApp;
        this.activityName = activityName;
    }
}
