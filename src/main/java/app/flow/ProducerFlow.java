package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.ChannelFlow;

/**
 * The flow that FlowCreator builds: the block produces into a channel that each collection drains.
 */
final class ProducerFlow extends BlockNode implements SuspendAction {
    // Kept here too, since create() builds a copy with the same block.
    private final Function2 block;

    ProducerFlow(Function2 block, CoroutineContext context, int capacity, BufferOverflow overflow) {
        super(block, context, capacity, overflow);
        this.block = block;
    }

    /**
     * Mask bits 2, 4 and 8 give context, capacity and overflow their defaults.
     */
    ProducerFlow(Function2 block, CoroutineContext context, int capacity, BufferOverflow overflow, int mask, Object marker) {
        this(block,
                (mask & 2) != 0 ? EmptyCoroutineContext.INSTANCE : context,
                (mask & 4) != 0 ? Channel.BUFFERED : capacity,
                (mask & 8) != 0 ? BufferOverflow.SUSPEND : overflow);
    }

    @Override
    protected ChannelFlow create(CoroutineContext context, int capacity, BufferOverflow overflow) {
        return new ProducerFlow(block, context, capacity, overflow);
    }

    @Override
    public Object collect(SuspendConsumer consumer, Continuation continuation) {
        return collect((FlowCollector) consumer::emit, continuation);
    }
}
