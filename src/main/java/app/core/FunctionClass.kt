package app.core

/**
 * A function class, whose functionKind tells which invoke function it has.
 */
class FunctionClass(val functionKind: Kind) {
    enum class Kind {
        FUNCTION,
        SUSPEND_FUNCTION,
        OTHER
    }
}
