/*
 * Tests the scheduler built by EventSchedulerFactory.create from suppliers of an executor, a
 * backend registry, event storage, an event store and a guard. Every collaborator is a lambda that
 * records a line in calls, and the executor runs tasks inline, so send has finished by the time
 * the assertions run. Each result given to the completion callback is added to outcomes: null on
 * success, an exception on failure. The guarded flag shows whether persisting and scheduling
 * happened inside the guard's critical section.
 */
package transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import backends.BackendRegistry;
import backends.TransportBackend;
import guards.EventGuard;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import jobs.EventStorage;
import org.junit.Test;
import persistence.EventStore;
import runtime.TransportContext;
import runtime.TransportEvent;

public class EventSchedulerFactoryTest {
  private final List<String> calls = new ArrayList<>();
  private final List<Exception> outcomes = new ArrayList<>();
  /**
   * True only while the guard's section runs; each recorded call copies its value at that moment.
   */
  private boolean guarded;
  private final TransportContext context = new TransportContext() {};
  private final TransportContext decorated = new TransportContext() {};
  /**
   * Decorates only the test's own context, returning decorated; any other context gives null.
   */
  private final TransportBackend backend = ctx -> ctx == context ? decorated : null;

  private void send(String backendName) {
    Executor direct = Runnable::run;
    // Only the name "cct" is registered; any other name gives null.
    BackendRegistry backends = name -> "cct".equals(name) ? backend : null;
    EventStorage storage = (event, attempt) -> calls.add("schedule " + attempt + " guarded=" + guarded);
    EventStore store =
        (event, ctx) -> calls.add("persist " + (ctx == decorated) + " guarded=" + guarded);
    EventGuard guard = new EventGuard() {
      @Override
      public <T> T runCriticalSection(java.util.function.Supplier<T> section) {
        guarded = true;
        try {
          return section.get();
        } finally {
          guarded = false;
        }
      }
    };
    // The event names its backend, which send looks up in the registry.
    TransportEvent event = () -> backendName;
    EventSchedulerFactory.create(() -> direct, () -> backends, () -> storage, () -> store, () -> guard)
        .get()
        .send(event, context, outcomes::add);
  }

  @Test
  public void sendPersistsTheDecoratedContextAndSchedulesInsideTheGuard() {
    send("cct");
    // The store receives the decorated context rather than the original one, scheduling uses
    // attempt 1, and both steps run inside the guard.
    assertEquals(List.of("persist true guarded=true", "schedule 1 guarded=true"), calls);
    assertEquals(1, outcomes.size());
    assertNull(outcomes.get(0));
  }

  @Test
  public void unregisteredBackendIsReportedAsIllegalArgument() {
    send("missing");
    // An unknown backend stops the send before anything is persisted or scheduled, and the error
    // reaches the callback as an IllegalArgumentException instead of being thrown.
    assertTrue(calls.isEmpty());
    assertTrue(outcomes.get(0) instanceof IllegalArgumentException);
  }
}
