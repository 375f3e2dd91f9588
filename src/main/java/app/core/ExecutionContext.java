package app.core;

import kotlin.coroutines.CoroutineContext;

/**
 * A coroutine context made of elements.
 */
public interface ExecutionContext extends CoroutineContext {
    interface Element extends ExecutionContext, CoroutineContext.Element {
    }
}
