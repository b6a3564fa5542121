/*
 * Checks that addSuppressed attaches the second exception to the first's suppressed list, and that
 * a null for either argument raises NullPointerException whose message ends with that parameter's
 * name.
 */
package app.compat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SuppressAwareThrowableTest {

    @Test
    public void attachesTheSuppressedException() {
        Exception cause = new Exception("cause");
        Exception suppressed = new Exception("suppressed");
        new SuppressAwareThrowable().addSuppressed(cause, suppressed);
        // Exactly one suppressed entry, the one passed in.
        assertArrayEquals(new Throwable[]{suppressed}, cause.getSuppressed());
    }

    @Test
    public void rejectsNullArgumentsByName() {
        try {
            new SuppressAwareThrowable().addSuppressed(null, new Exception());
            // Reached only when no exception was thrown, which fails the test.
            fail();
        } catch (NullPointerException e) {
            assertTrue(e.getMessage().endsWith("parameter cause"));
        }
        try {
            new SuppressAwareThrowable().addSuppressed(new Exception(), null);
            fail();
        } catch (NullPointerException e) {
            assertTrue(e.getMessage().endsWith("parameter exception"));
        }
    }
}
