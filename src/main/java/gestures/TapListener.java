/*
 * Callbacks that separate a single tap from a double tap.
 */
package gestures;

import android.view.View;

public interface TapListener {
    void onSingleTap(View view);

    void onDoubleTap(View view);
}
