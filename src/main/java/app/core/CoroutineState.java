/*
 * Enum with three constants, named for the outcome of a suspending call.
 */
package app.core;

public enum CoroutineState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED
}
