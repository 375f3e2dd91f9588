package app.core

import java.util.concurrent.ConcurrentHashMap

/**
 * The known status files, keyed by StatusFileKeys.keyOf of each.
 */
object StatusKeyRegistry {
    @JvmField
    val keyMap: MutableMap<String, StatusFile> = ConcurrentHashMap()
}
