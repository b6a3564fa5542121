/*
 * Handle action for StickerView: press and drag are ignored, and the release calls
 * removeCurrentSticker, leaving which sticker is current and what removal does to the view.
 */
package stickers;

import android.view.MotionEvent;

import maa.retrogram.retrowave_vaporwave_photoeditor.Utils.sticker.StickerView;

/** Handle that removes the selected sticker. */
public class StickerDeleteAction implements StickerIconListener {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
