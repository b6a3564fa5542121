package events;

import android.content.Context;

/**
 * Counts the images the app has saved, in the "SaveEvents" preferences under "saved".
 */
public class SaveEvents {
    public static void onImageSaved(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("SaveEvents", Context.MODE_PRIVATE);
        prefs.edit().putInt("saved", prefs.getInt("saved", 0) + 1).apply();
    }
}
