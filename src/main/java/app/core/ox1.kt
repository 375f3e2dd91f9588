package app.core

object ox1 {
    /**
     * The registry key of a status file: its path.
     */
    @JvmStatic
    fun R(source: qx2): String = source.path
}
