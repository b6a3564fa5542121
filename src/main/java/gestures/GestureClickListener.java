package gestures;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells a single click from a double click: a second click within the double-tap timeout is a
 * double tap; otherwise the single tap is reported once the timeout has passed.
 */
public class GestureClickListener implements View.OnClickListener {
    private final TapListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingSingleTap;

    public GestureClickListener(TapListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (pendingSingleTap != null) {
            handler.removeCallbacks(pendingSingleTap);
            pendingSingleTap = null;
            listener.onDoubleTap(view);
        } else {
            pendingSingleTap = () -> {
                pendingSingleTap = null;
                listener.onSingleTap(view);
            };
            handler.postDelayed(pendingSingleTap, ViewConfiguration.getDoubleTapTimeout());
        }
    }
}
