/*
 * Builds a ProducerFlow around the block, with the other constructor arguments fixed as shown.
 */
package app.flow;

import kotlin.jvm.functions.Function2;

abstract class FlowCreator {
    public static final SuspendAction create(Function2 block) {
        return new ProducerFlow(block, null, 0, null, 14, null);
    }
}
