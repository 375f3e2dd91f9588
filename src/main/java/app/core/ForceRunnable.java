package app.core;

public final class ForceRunnable implements Runnable {
    public final RefreshController owner;
    public final boolean force;

    public ForceRunnable(RefreshController controller, boolean z) {
        owner = controller;
        force = z;
    }

    @Override
    public final void run() {
        // Calls refresh on whichever thread runs this task.
        this.owner.target.refresh();
    }
}
