package app.core

object StatusFileKeys {
    /**
     * The registry key of a status file: its path.
     */
    @JvmStatic
    fun keyOf(source: StatusFile): String = source.path
}
