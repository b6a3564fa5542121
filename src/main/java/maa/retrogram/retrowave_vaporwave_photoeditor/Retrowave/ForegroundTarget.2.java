package maa.retrogram.retrowave_vaporwave_photoeditor.Retrowave;

import android.graphics.drawable.Drawable;

import targets.DrawableTarget;

import transitions.ImageTransition;

import maa.retrogram.retrowave_vaporwave_photoeditor.Views.MagicTextView;

/**
 * Glide target that sets the loaded drawable as the MagicTextView's foreground and redraws it.
 */
class ForegroundTarget extends DrawableTarget<Drawable> {
    final RetrowavePhotoMaker photoMaker;
    final MagicTextView view;

    @Override
    public void onResourceReady(Drawable resource, ImageTransition<? super Drawable> transition) {
        this.view.setForegroundDrawable(resource);
        this.view.invalidate();
    }

    ForegroundTarget(RetrowavePhotoMaker photoMaker2, MagicTextView magicTextView) {
        this.photoMaker = photoMaker2;
        this.view = magicTextView;
    }
}
