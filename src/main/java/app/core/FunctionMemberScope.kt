package app.core

import app.core.df3
import app.core.ei3
import app.core.kv2
import app.core.mv2
import app.core.xw2

class FunctionMemberScope(storageManager: ei3, containingClass: kv2)
    : df3(storageManager, containingClass) {

    /**
     * Ordinals 0 and 1 give one entry each, differing only in the flag. Any other ordinal gives
     * none.
     */
    override fun h(): List<xw2> = when ((c as kv2).q.ordinal) {
        0 -> listOf(mv2.h1(c as kv2, false))
        1 -> listOf(mv2.h1(c as kv2, true))
        else -> emptyList()
    }
}
