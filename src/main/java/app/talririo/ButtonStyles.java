/*
 * Styles an ImageTextButton's icon and label, and a progress bar's spinner. setButtonTint and
 * resetButtonStyle undo each other: one tints the icon and grays the label, and the other clears
 * the tint and restores the label color from resources.
 */
package app.talririo;

import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.core.widget.ImageViewCompat;

import maa.retrogram.retrowave_vaporwave_photoeditor.Normal.ImageTextButton;
import maa.retrogram.retrowave_vaporwave_photoeditor.R;
import com.blankj.utilcode.util.ColorUtils;

public class ButtonStyles {

    public static void setButtonTint(ImageTextButton btn, int color) {
        ImageViewCompat.setImageTintList(btn.getImageView(), ColorStateList.valueOf(color));
        btn.getTextView().setTextColor(Color.GRAY);
    }

    public static void resetButtonStyle(ImageTextButton btn) {
        ImageViewCompat.setImageTintList(btn.getImageView(), null);
        btn.getTextView().setTextColor(ColorUtils.getColor(R.color.colorstartxt));
    }

    public static void tintProgressBar(android.widget.ProgressBar progressBar, int color) {
        // MULTIPLY scales each channel of the spinner drawable by color, so its shading and
        // transparency are kept.
        progressBar.getIndeterminateDrawable().setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
    }
}
