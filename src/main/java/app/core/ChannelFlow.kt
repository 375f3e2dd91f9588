package app.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope

/**
 * A flow whose values a block sends into a channel; collecting it runs collectTo in a producer
 * coroutine. Fusing it with a context or buffer (flowOn, buffer) makes a copy that still collects
 * through this flow's collectTo.
 */
@OptIn(InternalCoroutinesApi::class, ExperimentalCoroutinesApi::class)
abstract class ChannelFlow<T>(
    private val block: suspend ProducerScope<T>.() -> Unit,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) : kotlinx.coroutines.flow.internal.ChannelFlow<T>(context, capacity, onBufferOverflow) {

    public abstract override suspend fun collectTo(scope: ProducerScope<T>)

    override fun create(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow
    ): kotlinx.coroutines.flow.internal.ChannelFlow<T> {
        val source = this
        return object : ChannelFlow<T>(block, context, capacity, onBufferOverflow) {
            override suspend fun collectTo(scope: ProducerScope<T>) = source.collectTo(scope)
        }
    }
}
