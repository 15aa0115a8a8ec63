/*
 * Tests Closeables.closeSuppressed: a close failure is added as a suppressed exception to the
 * failure passed in, or is thrown when null is passed.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.Closeable;
import java.io.IOException;

import org.junit.Test;

public class CloseablesTest {
    private final IOException closeFailure = new IOException("close");
    /**
     * Always throws the same IOException instance, so the tests can check identity.
     */
    private final Closeable failing = () -> { throw closeFailure; };

    @Test
    public void closeFailureIsAttachedToTheFirstFailure() {
        IllegalStateException first = new IllegalStateException("first");
        Closeables.closeSuppressed(failing, first);
        assertArrayEquals(new Throwable[] {closeFailure}, first.getSuppressed());
    }

    @Test
    public void closeFailureIsThrownWhenThereIsNoFirstFailure() {
        try {
            Closeables.closeSuppressed(failing, null);
            // If nothing is thrown, fail's AssertionError is caught below, and assertSame then
            // fails because it is not closeFailure.
            fail();
        } catch (Throwable thrown) {
            assertSame(closeFailure, thrown);
        }
    }
}
