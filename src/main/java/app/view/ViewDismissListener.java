package app.view;

import android.view.View;

/**
 * Single abstract method, so a lambda or method reference can implement it.
 */
public interface ViewDismissListener {
    void onDismiss(View v);
}
