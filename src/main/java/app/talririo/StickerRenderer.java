/*
 * Captures a StickerView's current drawing as a new ARGB_4444 bitmap, which uses two bytes per
 * pixel.
 */
package app.talririo;

import android.graphics.Bitmap;

import androidx.core.view.ViewKt;

import maa.retrogram.retrowave_vaporwave_photoeditor.Utils.sticker.StickerView;

public final class StickerRenderer {
    public final Bitmap render(StickerView stickerView) {
        return ViewKt.drawToBitmap(stickerView, Bitmap.Config.ARGB_4444);
    }
}
