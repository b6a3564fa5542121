/*
 * Callback for a click on a colour theme, with its position.
 */
package app.listener;

import android.view.View;

import app.talririo.ColorTheme;

public interface OnColorThemeClickListener {
    void onColorThemeClick(View view, ColorTheme colorTheme, int position);
}
