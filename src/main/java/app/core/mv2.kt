package app.core

object mv2 {
    /**
     * Creates the invoke function of owner; isSuspend makes it a suspending one.
     */
    @JvmStatic
    fun h1(owner: kv2, isSuspend: Boolean): xw2 = xw2(owner, isSuspend)
}
