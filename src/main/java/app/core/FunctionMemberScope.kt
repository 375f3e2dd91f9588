/*
 * Supplies a function class's declared functions: kind ordinal 0 gets one invoke function built
 * with false, ordinal 1 one built with true, and any other kind gets none.
 */
package app.core

class FunctionMemberScope(storageManager: StorageManager, containingClass: FunctionClass)
    : MemberScope(storageManager, containingClass) {

    override fun computeDeclaredFunctions(): List<InvokeFunction> = when ((containingClass as FunctionClass).functionKind.ordinal) {
        0 -> listOf(InvokeFunctionFactory.create(containingClass as FunctionClass, false))
        1 -> listOf(InvokeFunctionFactory.create(containingClass as FunctionClass, true))
        else -> emptyList()
    }
}
