package app.flow;

import f3.p_2;

import p3.t_2;

public abstract class FlowKt {
    public static final SuspendAction create(p_2 block) {
        return FlowCreator.create(block);
    }

    /**
     * Wraps the action with an identity key and an equality test; an already matching wrapper
     * comes back unchanged.
     */
    public static final SuspendAction intercept(SuspendAction suspendAction) {
        return Conflation.distinct(suspendAction);
    }

    public static final Object collect(SuspendConsumer consumer, t_2 channel, x2.d_2 continuation) {
        return FlowCollectors.collectTo(consumer, channel, continuation);
    }

    /**
     * Has no effect on the consumer.
     */
    public static final void cancel(SuspendConsumer consumer) {
        NoOpCollector.accept(consumer);
    }
}
