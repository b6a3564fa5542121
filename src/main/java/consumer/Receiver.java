/*
 * Generic one-method sink for values of type T.
 */
package consumer;

public interface Receiver<T> {
    void receive(T value);
}
