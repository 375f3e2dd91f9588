package app.core

/**
 * A member scope of the class c, whose functions h() gives; none unless a subclass says so.
 */
open class df3(val storageManager: ei3, val c: Any) {
    open fun h(): List<xw2> = emptyList()
}
