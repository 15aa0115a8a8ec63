/*
 * A ChannelFlow whose producer side runs a stored two-argument block, passing it the producer
 * scope and the continuation. collectTo passes a suspension marker through and maps any other
 * result to Unit. toString puts the block's description ahead of the parent's text. The class
 * stays abstract, so a subclass must supply the remaining ChannelFlow members.
 */
package app.flow;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.flow.internal.ChannelFlow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

abstract class BlockNode extends ChannelFlow {
    private final Function2 block;

    public BlockNode(Function2 block, CoroutineContext context, int capacity, BufferOverflow overflow) {
        super(context, capacity, overflow);
        this.block = block;
    }

    @Override
    protected Object collectTo(ProducerScope scope, Continuation continuation) {
        // The block receives the producer scope, a send channel it can emit into, as its first
        // argument and the continuation as its second.
        Object result = this.block.invoke(scope, continuation);
        // The block's result is returned only when it equals COROUTINE_SUSPENDED; every other result
        // becomes Unit.INSTANCE.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    @Override
    public String toString() {
        return "block[" + this.block + "] -> " + super.toString();
    }
}
