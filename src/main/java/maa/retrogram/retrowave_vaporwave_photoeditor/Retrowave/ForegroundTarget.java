package maa.retrogram.retrowave_vaporwave_photoeditor.Retrowave;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import maa.retrogram.retrowave_vaporwave_photoeditor.Views.MagicTextView;

/**
 * Glide target that installs the loaded drawable as magicView's foreground and redraws the view.
 * The previous foreground stays until loading finishes. Used by both editors.
 */
class ForegroundTarget extends SimpleTarget<Drawable> {
    final RetrowavePhotoMaker photoMaker;
   final  RetrowaveAnimationMaker maker ;
    final  MagicTextView view ;

    public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
        this.view.setForegroundDrawable(drawable);
        this.view.invalidate();
    }

    ForegroundTarget(RetrowavePhotoMaker photoMaker, MagicTextView magicTextView) {
        this.photoMaker = photoMaker;
        this.maker = null;
        this.view = magicTextView;
    }

    ForegroundTarget(RetrowaveAnimationMaker maker, MagicTextView magicTextView) {
        this.photoMaker = null;
        this.maker = maker;
        this.view = magicTextView;
    }
}
