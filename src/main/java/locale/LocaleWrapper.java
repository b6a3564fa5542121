package locale;

import android.content.Context;

/**
 * Gives the context that resources should resolve through. The app has no language chooser, so
 * the device locale applies and the context comes back as it is.
 */
public class LocaleWrapper {
    public static Context wrap(Context context) {
        return context;
    }
}
