/*
 * Schedules a transport event together with its attempt number.
 */
package jobs;

import runtime.TransportEvent;

public interface EventStorage {
  void schedule(TransportEvent event, int attemptNumber);
}
