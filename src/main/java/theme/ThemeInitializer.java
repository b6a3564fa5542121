package theme;

import android.app.Activity;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;

/**
 * Applies the app theme to a screen. Call it right after super.onCreate and before setContentView.
 */
public class ThemeInitializer {
    public static void apply(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }
}
