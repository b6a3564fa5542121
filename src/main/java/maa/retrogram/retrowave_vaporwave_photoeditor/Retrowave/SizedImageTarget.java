package maa.retrogram.retrowave_vaporwave_photoeditor.Retrowave;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import targets.SizedBitmapTarget;

import transitions.ImageTransition;

/**
 * Bitmap target at the requested size; it shows each loaded bitmap in the activity's bgPhotoView.
 */
class SizedImageTarget extends SizedBitmapTarget<Bitmap> {
    final RetrowavePhotoMaker photoMaker;

    SizedImageTarget(RetrowavePhotoMaker photoMaker2, int i, int i2) {
        super(i, i2);
        this.photoMaker = photoMaker2;
    }

    @Override
    public void onResourceReady(Bitmap resource, ImageTransition<? super Bitmap> transition) {
        this.photoMaker.bgPhotoView.setImageBitmap(resource);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
