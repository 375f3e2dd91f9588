package app.core

/**
 * The invoke function of a function class, suspending or not.
 */
class xw2(val owner: kv2, val isSuspend: Boolean)
