/*
 * Checks the callback-based flow builder and the context-element cast. A builder block has to end
 * in awaitClose, or collection fails. Values sent before close are collected in order. The cast
 * keeps only thread-bound elements, and such an element sets its thread-local while a coroutine
 * runs under it, then restores the old value afterwards.
 */
package app.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

@OptIn(ExperimentalCoroutinesApi::class)
class CallbackFlowBuilderTest {
    @Test
    fun blockWithoutAwaitCloseFails() = runBlocking {
        try {
            // toList runs the block, which returns without awaitClose, so an IllegalStateException
            // naming awaitClose is thrown and the fail line is never reached.
            CallbackFlowBuilder<Int>({ trySend(1) }).toList()
            fail("expected IllegalStateException")
        } catch (e: IllegalStateException) {
            assertTrue(e.message!!.contains("awaitClose"))
        }
    }

    @Test
    fun blockWithAwaitCloseEmits() = runBlocking {
        val values = CallbackFlowBuilder<Int>({
            trySend(1)
            trySend(2)
            close()
            // close() has already ended the channel, so awaitClose returns at once and toList
            // finishes with the two sent values.
            awaitClose { }
        }).toList()
        assertEquals(listOf(1, 2), values)
    }

    @Test
    fun castTransformKeepsThreadBoundElementsWhichSetThreadStateWhileTheyRun() = runBlocking {
        val name = ThreadLocal<String>()
        val bound = object : ThreadBoundElement<String?> {
            override val key = object : CoroutineContext.Key<ThreadBoundElement<String?>> {}
            // Returns the previous value as the state to restore, then sets "bound";
            // restoreThreadContext puts that old value back.
            override fun updateThreadContext(context: CoroutineContext): String? = name.get().also { name.set("bound") }
            override fun restoreThreadContext(context: CoroutineContext, oldState: String?) = name.set(oldState)
        }
        val plain = object : ExecutionContext.Element {
            override val key = object : CoroutineContext.Key<ExecutionContext.Element> {}
        }
        assertSame(bound, CastTransform.INSTANCE.transform(bound))
        assertNull(CastTransform.INSTANCE.transform(plain))
        withContext(bound + plain) { assertEquals("bound", name.get()) }
        // Outside withContext the old value, null here, is back in place.
        assertNull(name.get())
    }
}
