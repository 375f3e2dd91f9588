package app.core

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

@OptIn(ExperimentalCoroutinesApi::class)
class CallbackFlowBuilderTest {
    @Test
    fun blockWithoutAwaitCloseFails() = runBlocking {
        try {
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
            awaitClose { }
        }).toList()
        assertEquals(listOf(1, 2), values)
    }
}
