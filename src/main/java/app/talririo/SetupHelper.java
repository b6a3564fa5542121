package app.talririo;

import android.app.Activity;

/**
 * Start-up work of the editors: FileStorage gets a context to find its root folder.
 */
public class SetupHelper {
    public void setup(Activity activity) {
        FileStorage.getExternalDir(activity);
    }
}
