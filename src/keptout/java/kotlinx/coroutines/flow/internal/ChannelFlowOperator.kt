package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.newCoroutineContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * [ChannelFlow] that wraps the flow [IL1Iii].
 *
 * [S] -- type of the values flowing from [IL1Iii].
 * [T] -- type of the values passed to the downstream collector.
 */
internal abstract class ChannelFlowOperator<S, T>(
    @JvmField
    protected val IL1Iii: Flow<S>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {

    /**
     * Used both for direct collection and, through SendingCollector, for channel-based production.
     */
    protected abstract suspend fun Ll丨1(collector: FlowCollector<T>)

    // Switches to the new context without dispatching and collects there
    private suspend fun ILL(
        collector: FlowCollector<T>,
        newContext: CoroutineContext
    ) = withContextUndispatched(
        newContext,
        collector.withUndispatchedContextCollector(coroutineContext),
        block = { Ll丨1(it) }
    )

    /**
     * Channel path: each value is sent into the producer's channel.
     */
    override suspend fun l丨Li1LL(scope: ProducerScope<T>) = Ll丨1(SendingCollector(scope))

    /**
     * A non-optional capacity or a different dispatcher falls through to ChannelFlow's
     * channel-based collection.
     */
    override suspend fun collect(collector: FlowCollector<T>) {
        // fast path; -3 is the optional channel capacity
        if (capacity == -3) {
            // Merges the operator's context into the collector's; an equal result means nothing
            // new is added.
            val collectContext = coroutineContext.newCoroutineContext(context)
            if (collectContext == coroutineContext) {
                // no context change needed: collect directly in the current context
                return Ll丨1(collector)
            }
            // The same interceptor means no thread hop, so the context switches without
            // dispatching or a channel.
            if (collectContext[ContinuationInterceptor] == coroutineContext[ContinuationInterceptor]) {
                // same dispatcher, other context elements differ -- switch context without dispatching
                return ILL(collector, collectContext)
            }
        }
        // general case
        super.collect(collector)
    }


    override fun toString(): String = "$IL1Iii -> ${super.toString()}"
}
