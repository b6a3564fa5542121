/*
 * Records one throwable as suppressed by another. It calls the platform's Throwable.addSuppressed
 * when the SDK check passes and uses the superclass fallback otherwise. The SDK level is read by
 * reflection once, in a holder class that loads on first use.
 */
package app.compat;

import kotlin.internal.PlatformImplementations;
import kotlin.jvm.internal.Intrinsics;

public class SuppressAwareThrowable extends PlatformImplementations {
    @Override
    public void addSuppressed(Throwable cause, Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (isAtLeastSdk(19)) {
            cause.addSuppressed(exception);
        } else {
            super.addSuppressed(cause, exception);
        }
    }

    private final boolean isAtLeastSdk(int minSdk) {
        Integer sdk = SdkVersionHolder.SDK_INT;
        // A null level counts as new enough, so the direct addSuppressed call is used. Null covers
        // not running on Android, a failed lookup, or a non-positive value.
        return sdk == null || sdk >= minSdk;
    }

    private static final class SdkVersionHolder {
        public static final SdkVersionHolder INSTANCE = new SdkVersionHolder();
        public static final Integer SDK_INT;

        static {
            Integer sdkInt = null;
            try {
                Class<?> buildClass = Class.forName("android.os.Build$VERSION");
                Object raw = buildClass.getField("SDK_INT").get(null);
                if (raw instanceof Integer) {
                    sdkInt = (Integer) raw;
                }
            } catch (Throwable ignored) {
                sdkInt = null;
            }

            // Missing or non-positive values collapse to null, so callers only see a positive
            // level or null.
            SDK_INT = (sdkInt != null && sdkInt > 0) ? sdkInt : null;
        }
    }
}
