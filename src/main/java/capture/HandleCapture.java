package capture;

import consumer.Receiver;
import handle.StreamHandle;

/**
 * Keeps the last handle it received.
 */
public class HandleCapture implements Receiver<StreamHandle> {
    public StreamHandle handle;

    @Override
    public void receive(StreamHandle value) {
        handle = value;
    }
}
