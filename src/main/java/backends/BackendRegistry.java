package backends;

/**
 * Looks up backends by name; null when none is registered under it.
 */
public interface BackendRegistry {
  TransportBackend get(String backendName);
}
