/*
 * Lets a subclass define how the flow fills its producer scope. When the library copies the flow
 * for flowOn, buffer or a fused operator, create builds an anonymous subclass with the new
 * context, capacity and overflow policy. That copy still delegates collectTo to this instance.
 */
package app.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope

/** A flow whose block sends into a channel; its flowOn and buffer copies still use collectTo. */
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
        // Captured because inside the anonymous object this would refer to the copy, and its
        // collectTo would call itself without end.
        val source = this
        return object : ChannelFlow<T>(block, context, capacity, onBufferOverflow) {
            override suspend fun collectTo(scope: ProducerScope<T>) = source.collectTo(scope)
        }
    }
}
