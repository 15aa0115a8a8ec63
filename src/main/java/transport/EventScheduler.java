/*
 * Schedules transport events off the caller's thread. send hands each event to the executor, where
 * scheduleEvent looks up the backend by the event's backend name, lets that backend decorate the
 * context, and then, inside the guard's critical section, persists the event with the decorated
 * context and schedules it in event storage. The callback receives null on success, an
 * IllegalArgumentException when no backend is registered under the name, or any exception thrown
 * along the way.
 */
package transport;

import callbacks.TransportCallback;

import runtime.Transport;
import runtime.TransportContext;
import runtime.TransportEvent;

import backends.BackendRegistry;
import backends.TransportBackend;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import jobs.EventStorage;

import persistence.EventStore;

import guards.EventGuard;

public class EventScheduler implements EventSender {

  private final Executor executor;
  private final BackendRegistry backends;
  private final EventStore eventStore;

  private final EventStorage eventStorage;

  private final EventGuard eventGuard;

  /**
   * Named after the Transport class, so warnings appear under that logger rather than this class.
   */
  private static final Logger logger = Logger.getLogger(Transport.class.getName());

  public EventScheduler(
      Executor executor,
      BackendRegistry backends,
      EventStorage eventStorage,
      EventStore eventStore,
      EventGuard eventGuard) {
    this.executor = executor;
    this.backends = backends;
    this.eventStorage = eventStorage;
    this.eventStore = eventStore;
    this.eventGuard = eventGuard;
  }

  /**
   * Persists and schedules inside one call so both run within a single guarded section; the null
   * result only gives the lambda a value to return.
   */
  private Object  persistEvent(TransportEvent event, TransportContext transportContext) {
    eventStore.persist(event, transportContext);
    eventStorage.schedule(event, 1);
    return null;
  }

  private void scheduleEvent(
      TransportEvent event, TransportCallback callback, TransportContext transportContext) {
    try {
      TransportBackend backend = backends.get(event.getBackendName());
      if (backend == null) {
        // For a backend name x the message reads "Transport backend 'x' is not registered";
        // nothing is persisted in that case.
        String message = String.format("Transport backend '%s' is not registered", event.getBackendName());
        logger.warning(message);
        callback.onSchedule(new IllegalArgumentException(message));
        return;
      }
      // The decorated context, not the caller's original, is what gets stored.
      TransportContext contextToPersist = backend.decorate(transportContext);
      eventGuard.runCriticalSection(() -> persistEvent(event, contextToPersist));
      callback.onSchedule(null);
    } catch (Exception ex) {
      logger.warning("Error scheduling event " + ex.getMessage());
      callback.onSchedule(ex);
    }
  }

  @Override
  public void send(
      TransportEvent event, TransportContext transportContext, TransportCallback callback) {
    // Returns at once; the callback is invoked later on an executor thread.
    executor.execute(() -> scheduleEvent(event, callback, transportContext));
  }
}
