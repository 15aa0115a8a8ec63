package app.flow;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.channels.ReceiveChannel;
import kotlinx.coroutines.flow.FlowCollector;

abstract class FlowCollectors {
    /**
     * Emits every element of the channel into the consumer, then cancels the channel.
     */
    public static final Object collectTo(SuspendConsumer consumer, ReceiveChannel channel, Continuation continuation) {
        return kotlinx.coroutines.flow.FlowKt.emitAll((FlowCollector) consumer::emit, channel, continuation);
    }
}
