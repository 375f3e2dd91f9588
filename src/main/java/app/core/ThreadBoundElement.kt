package app.core

import kotlinx.coroutines.ThreadContextElement

/**
 * A context element that sets up thread state while its coroutine runs, and restores it after.
 */
interface ThreadBoundElement<S> : ExecutionContext.Element, ThreadContextElement<S>
