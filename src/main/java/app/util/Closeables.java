/*
 * Closes a possibly null Closeable. If an exception is already pending, any close failure is
 * attached to it as suppressed; otherwise the close failure propagates. Every failure is rethrown
 * unchecked, so callers need not declare IOException.
 */
package app.util;

import java.io.Closeable;

import kotlin.ExceptionsKt;

public abstract class Closeables {
    public static final void closeSuppressed(final Closeable closeable, final Throwable originalThrowable) {
        try {
            if (closeable != null) {
                if (originalThrowable == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (final Throwable closeThrowable) {
                        // The original exception stays the primary one, and the close failure is
                        // recorded under it.
                        ExceptionsKt.addSuppressed(originalThrowable, closeThrowable);
                    }
                }
            }
        } catch (final Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
        // The cast to T is erased at runtime, so a checked exception escapes without being
        // declared. The RuntimeException return type lets callers write "throw sneakyThrow(...)".
        throw (T) throwable;
    }
}
