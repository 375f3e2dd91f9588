package app.core

/**
 * A member scope of containingClass, whose functions computeDeclaredFunctions() gives; none unless
 * a subclass says so.
 */
open class MemberScope(val storageManager: StorageManager, val containingClass: Any) {
    open fun computeDeclaredFunctions(): List<InvokeFunction> = emptyList()
}
