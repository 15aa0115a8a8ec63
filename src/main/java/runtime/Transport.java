package runtime;

/**
 * Names the transport runtime; EventScheduler logs under this name.
 */
public interface Transport {
}
