/*
 * Declares a suspendable collect that takes a consumer and a continuation.
 */
package app.flow;

import kotlin.coroutines.Continuation;

public interface SuspendAction {
    Object collect(SuspendConsumer consumer, Continuation continuation);
}
