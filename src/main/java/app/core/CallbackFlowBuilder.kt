/*
 * Runs a producer block against a channel scope and rejects any block that returns while the
 * channel is still open for sending.
 */
package app.core

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope

class CallbackFlowBuilder<T>(
    val block: suspend ProducerScope<T>.() -> Unit,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = Channel.BUFFERED
) : ChannelFlow<T>(block, context, capacity) {
    /**
     * The block runs to completion inside this call, so any waiting it does, such as awaiting
     * close, keeps this call suspended too.
     */
    override suspend fun collectTo(scope: ProducerScope<T>) {
        block(scope)
        // The block has to keep the channel open until it is closed from outside
        if (!scope.isClosedForSend) {
            // Reached only after the block has returned, when the scope still accepts sends and so
            // the block finished without waiting for the channel to close.
            throw IllegalStateException(
                "'awaitClose { yourCallbackOrListener.cancel() }' should be used in the end of callbackFlow block.\n" +
                        "Otherwise, a callback/listener may leak in case of external cancellation.\n" +
                        "See callbackFlow API documentation for the details."
            )
        }
    }
}
