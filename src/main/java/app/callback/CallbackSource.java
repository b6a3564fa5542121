package app.callback;

import capture.HandleCapture;

import consumer.Receiver;

import handle.StreamHandle;

import stream.BaseStream;

/**
 * Base class for a stream that hands out a {@link StreamHandle} through {@link #collectInto(Receiver)}.
 */
public abstract class CallbackSource<T> extends BaseStream<T> {
    /**
     * Calls {@link #collectInto(Receiver)} with a {@link HandleCapture} and returns
     * the handle it captured.
     *
     * @return the captured handle
     */
    public final StreamHandle collectResult() {
        // A fresh capture per call keeps the results of separate calls apart. The handle returned
        // is whatever collectInto gave this capture.
        HandleCapture o = new HandleCapture();
        collectInto(o);
        return o.handle;
    }

    /**
     * @param o the receiver that is given the handle
     */
    public abstract void collectInto(Receiver<? super StreamHandle> o);
}
