package app.flow;

import f3.p_2;

abstract class FlowCreator {
    public static final SuspendAction create(p_2 block) {
        // Only the block varies; the other constructor arguments are always the same.
        return new ProducerFlow(block, null, 0, null, 14, null);
    }
}
