package runtime;

/**
 * Where an event is sent; a backend may decorate it before it is persisted.
 */
public interface TransportContext {
}
