package backends;

import runtime.TransportContext;

public interface TransportBackend {
  /**
   * Returns the context to persist in place of the given one.
   */
  TransportContext decorate(TransportContext transportContext);
}
