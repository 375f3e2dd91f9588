package app.core

import java.util.concurrent.ConcurrentHashMap

/**
 * The known status files, keyed by ox1.R of each.
 */
object StatusKeyRegistry {
    @JvmField
    val keyMap: MutableMap<String, qx2> = ConcurrentHashMap()
}
