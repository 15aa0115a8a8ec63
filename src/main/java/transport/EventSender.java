/*
 * Sends a transport event to a context and hands it a callback.
 */
package transport;

import callbacks.TransportCallback;

import runtime.TransportContext;
import runtime.TransportEvent;

public interface EventSender {
  void send(TransportEvent event, TransportContext transportContext, TransportCallback callback);
}
