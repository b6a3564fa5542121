/*
 * Glide target that passes each loaded bitmap to RetrowaveAnimationMaker.addStickerBitmap,
 * requesting the width and height given to its constructor.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.Retrowave;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class StickerTarget extends CustomTarget<Bitmap> {
    final RetrowaveAnimationMaker maker;

    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        this.maker.addStickerBitmap(bitmap);
    }

    /**
     * Keeps no bitmap reference, so nothing needs releasing when Glide clears the load.
     */
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }

    StickerTarget(RetrowaveAnimationMaker maker, int width, int height) {
        super(width, height);
        this.maker = maker;
    }


}
