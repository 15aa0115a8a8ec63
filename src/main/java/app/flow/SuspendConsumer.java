package app.flow;

/**
 * Receives each emitted value along with the caller's continuation.
 */
public interface SuspendConsumer {
    Object emit(Object value, kotlin.coroutines.Continuation continuation);
}
