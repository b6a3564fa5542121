/*
 * Glide target that asks for a fixed decode size and puts the loaded bitmap into the editor's
 * bgPhotoView. onBackgroundUrlSelected uses it at 1000 by 1000.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.Retrowave;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

class SizedImageTarget extends CustomTarget<Bitmap> {
    final RetrowavePhotoMaker photoMaker;

    SizedImageTarget(RetrowavePhotoMaker photoMaker, int width, int height) {
        super(width, height);
        this.photoMaker = photoMaker;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        this.photoMaker.bgPhotoView.setImageBitmap(resource);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
