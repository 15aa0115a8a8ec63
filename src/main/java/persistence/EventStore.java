/*
 * Persists a transport event together with the context it is sent to.
 */
package persistence;

import runtime.TransportContext;
import runtime.TransportEvent;

public interface EventStore {
  void persist(TransportEvent event, TransportContext transportContext);
}
