/*
 * Checks that collectResult hands back what collectInto gives its receiver: the test source builds
 * a new handle per call, so two calls must return distinct handles of one class.
 */
package app.callback;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import consumer.Receiver;
import handle.StreamHandle;

public class CallbackSourceTest {

    @Test
    public void collectResultReturnsTheHandleGivenToItsCapture() {
        CallbackSource<String> source = new CallbackSource<String>() {
            @Override
            public void collectInto(Receiver<? super StreamHandle> receiver) {
                receiver.receive(new StreamHandle() {
                });
            }
        };
        StreamHandle first = source.collectResult();
        StreamHandle second = source.collectResult();
        assertSame(first.getClass(), second.getClass());
        // Distinct objects show that no handle is cached between calls.
        assertNotSame(first, second);
    }
}
