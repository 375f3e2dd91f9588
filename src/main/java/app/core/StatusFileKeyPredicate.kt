package app.core

class StatusFileKeyPredicate(private val source: qx2) : (gw2) -> Boolean {
    override fun invoke(it: gw2): Boolean {
        // The argument is unused. The result depends only on source.
        return StatusKeyRegistry.keyMap.containsKey(ox1.R(source))
    }
}
