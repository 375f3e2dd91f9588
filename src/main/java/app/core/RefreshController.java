package app.core;

/**
 * Owns the target that ForceRunnable refreshes.
 */
public final class RefreshController {
    public final RefreshTarget target;

    public RefreshController(RefreshTarget target) {
        this.target = target;
    }
}
