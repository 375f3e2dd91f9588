package app.core

object InvokeFunctionFactory {
    /**
     * Creates the invoke function of owner; isSuspend makes it a suspending one.
     */
    @JvmStatic
    fun create(owner: FunctionClass, isSuspend: Boolean): InvokeFunction = InvokeFunction(owner, isSuspend)
}
