package app.core

import kotlin.coroutines.CoroutineContext

/**
 * A coroutine context made of elements.
 */
interface ExecutionContext : CoroutineContext {
    interface Element : ExecutionContext, CoroutineContext.Element
}
