/*
 * Handle action for StickerView: press and drag are ignored, and the release calls
 * flipCurrentSticker, leaving the choice of sticker and the flip itself to the view.
 */
package stickers;

import android.view.MotionEvent;

import maa.retrogram.retrowave_vaporwave_photoeditor.Utils.sticker.StickerView;

/** Handle that mirrors the selected sticker left to right. */
public class StickerFlipAction implements StickerIconListener {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
