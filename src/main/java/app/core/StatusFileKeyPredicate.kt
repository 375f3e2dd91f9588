/*
 * Ignores its argument; true when the key that StatusFileKeys derives from source is in
 * StatusKeyRegistry.keyMap.
 */
package app.core

class StatusFileKeyPredicate(private val source: StatusFile) : (PredicateArgument) -> Boolean {
    override fun invoke(it: PredicateArgument): Boolean {
        return StatusKeyRegistry.keyMap.containsKey(StatusFileKeys.keyOf(source))
    }
}
