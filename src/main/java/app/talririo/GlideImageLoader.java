/*
 * Loads a drawable resource into an ImageView with Glide, either as a still bitmap or as an
 * animated GIF depending on the type argument. Both paths show the same placeholder while loading,
 * center-crop to the view and cache on disk.
 */
package app.talririo;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import imageloader.ImageLoader;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;

public class GlideImageLoader implements ImageLoader {
    /**
     * Glide ties each request to the lifecycle of the Context passed to with, so an Activity
     * context cancels its loads when that Activity is destroyed.
     */
    public Context context;

    public GlideImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public void loadImage(int resourceId, ImageView target, int type) {
        // Type 0 selects the bitmap path; every other value, including negatives, loads the
        // resource as a GIF.
        if (type == 0) {
            com.bumptech.glide.Glide.with(this.context)
                    .asBitmap()
                    .load(resourceId)
                    .placeholder(R.drawable.black_drawable)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .listener(new RequestListener<Bitmap>() {

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide go on to set the resource on the target
                            // itself; true would leave the ImageView untouched.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Also false, so Glide applies its normal failure handling to the
                            // target.
                            return false;
                        }
                    })
                    .into(target);
        } else {
            com.bumptech.glide.Glide.with(this.context)
                    .asGif()
                    .load(resourceId)
                    .placeholder(R.drawable.black_drawable)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(target);
        }
    }
}
