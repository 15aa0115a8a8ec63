package guards;

import java.util.function.Supplier;

public interface EventGuard {
  /**
   * Runs the section exclusively and returns its value.
   */
  <T> T runCriticalSection(Supplier<T> section);
}
