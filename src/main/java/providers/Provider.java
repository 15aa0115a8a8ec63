package providers;

/**
 * Yields an instance on each get(); the caller casts it to the type it expects.
 */
public interface Provider {
  Object get();
}
