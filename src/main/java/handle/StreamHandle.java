package handle;

/**
 * What a stream hands out to whoever collects it.
 */
public interface StreamHandle {
}
