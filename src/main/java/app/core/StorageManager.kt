package app.core

/**
 * The storage manager a member scope is created with.
 */
open class StorageManager
