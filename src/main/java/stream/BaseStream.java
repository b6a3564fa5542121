package stream;

/**
 * Root of the app's stream types.
 */
public abstract class BaseStream<T> {
}
