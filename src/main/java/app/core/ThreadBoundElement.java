package app.core;

import kotlinx.coroutines.ThreadContextElement;

/**
 * A context element that sets up thread state while its coroutine runs, and restores it after.
 */
public interface ThreadBoundElement<S> extends ExecutionContext.Element, ThreadContextElement<S> {
}
