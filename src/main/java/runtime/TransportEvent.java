package runtime;

/**
 * An event to send; it names the backend that handles it.
 */
public interface TransportEvent {
  String getBackendName();
}
