package app.core

/**
 * A function class, whose kind q tells which invoke function it has.
 */
class kv2(val q: Kind) {
    enum class Kind {
        FUNCTION,
        SUSPEND_FUNCTION,
        OTHER
    }
}
