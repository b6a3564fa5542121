package platform;

/**
 * Fallback for platforms whose Throwable cannot hold suppressed exceptions: the exception is
 * dropped there.
 */
public class PlatformSupport {
    public void addSuppressed(Throwable cause, Throwable exception) {
    }
}
