package app.core

/**
 * A status file, named by its path.
 */
class StatusFile(val path: String)
