// Part of the replacement for the banner slider library (ss.com.bannerslider, not served): one
// page's image view, filled through the slider's image loader.
package pageview;

import android.widget.ImageView;

import imageloader.ImageLoader;

public class PageHolder {
    private final ImageView imageView;
    private final ImageLoader imageLoader;

    public PageHolder(ImageView imageView, ImageLoader imageLoader) {
        this.imageView = imageView;
        this.imageLoader = imageLoader;
    }

    public void setDrawable(int resourceId, int type) {
        imageLoader.loadImage(resourceId, imageView, type);
    }
}
