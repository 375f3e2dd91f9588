/*
 * Runnable that, when run, calls refresh on the target of the RefreshController it was given.
 */
package app.core;

public final class ForceRunnable implements Runnable {
    public final RefreshController owner;
    public final boolean force;

    public ForceRunnable(RefreshController controller, boolean force) {
        owner = controller;
        this.force = force;
    }

    @Override
    public final void run() {
        this.owner.target.refresh();
    }
}
