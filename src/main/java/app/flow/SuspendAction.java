package app.flow;

/**
 * A collectable source that delivers its values to the given consumer.
 */
public interface SuspendAction {
    Object collect(SuspendConsumer consumer, kotlin.coroutines.Continuation continuation);
}
