package maa.retrogram.retrowave_vaporwave_photoeditor.Utils.sticker;

import android.view.MotionEvent;

import stickers.StickerIconListener;

/** Handle that scales and turns the selected sticker around its centre as it is dragged. */
public class StickerScaleAction implements StickerIconListener {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event.getX(), event.getY());
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.onZoomFinished();
    }
}
