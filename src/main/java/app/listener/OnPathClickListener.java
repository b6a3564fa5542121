/*
 * Callback for a click on an item that carries a path string.
 */
package app.listener;

import android.view.View;

public interface OnPathClickListener {
    void onPathClick(View view, String path);
}
