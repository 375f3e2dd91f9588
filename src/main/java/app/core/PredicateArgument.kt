package app.core

/**
 * The argument a status file predicate is called with.
 */
class PredicateArgument
