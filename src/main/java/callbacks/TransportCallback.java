package callbacks;

/**
 * Hears how scheduling an event ended: null on success, otherwise the failure.
 */
public interface TransportCallback {
  void onSchedule(Exception error);
}
