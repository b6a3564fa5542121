package stickers;

import android.view.MotionEvent;

import maa.retrogram.retrowave_vaporwave_photoeditor.Utils.sticker.StickerView;

/**
 * What a handle icon does while it is pressed, dragged and released.
 */
public interface StickerIconListener {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
