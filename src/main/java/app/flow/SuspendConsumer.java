/*
 * Declares a suspendable emit that receives one value and a continuation.
 */
package app.flow;

import kotlin.coroutines.Continuation;

public interface SuspendConsumer {
    Object emit(Object value, Continuation continuation);
}
