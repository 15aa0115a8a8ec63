/*
 * Hands out an EventSender each time get is called.
 */
package factories;

import transport.EventSender;

public interface SchedulerProvider {
  EventSender get();
}
