/*
 * Callback for a click on a bitmap item, with its position.
 */
package app.listener;

import android.view.View;

public interface OnBitmapClickListener {
    void onBitmapClick(View view, int position);
}
