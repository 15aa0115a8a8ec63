/*
 * A public facade whose methods each forward a single call to a package-private helper and return
 * its result unchanged. cancel's helper ignores the consumer, so cancel has no effect.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.channels.ReceiveChannel;

public abstract class FlowKt {
    public static final SuspendAction create(Function2 block) {
        return FlowCreator.create(block);
    }

    public static final SuspendAction intercept(SuspendAction suspendAction) {
        return Conflation.distinct(suspendAction);
    }

    public static final Object collect(SuspendConsumer consumer, ReceiveChannel channel, Continuation continuation) {
        return FlowCollectors.collectTo(consumer, channel, continuation);
    }

    public static final void cancel(SuspendConsumer consumer) {
        NoOpCollector.accept(consumer);
    }
}
