package helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the preferences stored under the name given to init.
 */
public class ShowCase {
    private SharedPreferences preferences;

    public void init(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
