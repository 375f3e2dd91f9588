package app.core

/**
 * The invoke function of a function class, suspending or not.
 */
class InvokeFunction(val owner: FunctionClass, val isSuspend: Boolean)
