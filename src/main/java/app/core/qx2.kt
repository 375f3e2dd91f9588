package app.core

/**
 * A status file, named by its path.
 */
class qx2(val path: String)
