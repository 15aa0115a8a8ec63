/*
 * Builds EventScheduler instances from five raw Providers in the dependency-injection factory
 * style. The constructor and create only store the providers; get pulls one value from each, casts
 * it to the expected type and passes them to newEventScheduler, which can also be called directly
 * with concrete values. A provider returning the wrong type causes a ClassCastException inside get
 * rather than at construction.
 */
package transport;

import factories.SchedulerProvider;

import java.util.concurrent.Executor;

import backends.BackendRegistry;

import jobs.EventStorage;

import persistence.EventStore;

import guards.EventGuard;

import providers.Provider;

public final class EventSchedulerFactory implements SchedulerProvider {

  private final Provider executorProvider;

  private final Provider backendsProvider;

  private final Provider storageProvider;

  private final Provider storeProvider;

  private final Provider guardProvider;

  public EventSchedulerFactory(
      Provider executorProvider,
      Provider backendsProvider,
      Provider eventStorageProvider,
      Provider storeProvider,
      Provider guardProvider) {
    this.executorProvider = executorProvider;
    this.backendsProvider = backendsProvider;
    // The constructor parameter eventStorageProvider is stored in this field, which get reads for
    // the EventStorage argument.
    this.storageProvider = eventStorageProvider;
    this.storeProvider = storeProvider;
    this.guardProvider = guardProvider;
  }

  /**
   * Arguments are stored in the order executor, backends, storage, store, guard, matching the
   * constructor.
   */
  public static EventSchedulerFactory create(
      Provider executor,
      Provider backendRegistry,
      Provider eventStorage,
      Provider eventStore,
      Provider guard) {
    return new EventSchedulerFactory(executor, backendRegistry, eventStorage, eventStore, guard);
  }

  public static EventScheduler newEventScheduler(
      Executor executor,
      BackendRegistry backendRegistry,
      EventStorage eventStorage,
      EventStore eventStore,
      EventGuard guard) {
    return new EventScheduler(executor, backendRegistry, eventStorage, eventStore, guard);
  }

  /**
   * Each call queries every provider again and builds a new scheduler, so whether dependencies are
   * shared between calls depends on the providers themselves.
   */
  @Override
  public EventScheduler get() {
    return newEventScheduler(
        (Executor) executorProvider.get(),
        (BackendRegistry) backendsProvider.get(),
        (EventStorage) storageProvider.get(),
        (EventStore) storeProvider.get(),
        (EventGuard) guardProvider.get());
  }
}
