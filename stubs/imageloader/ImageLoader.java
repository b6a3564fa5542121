// Part of the replacement for the banner slider library (ss.com.bannerslider, not served): the
// loader that puts a page's drawable into its image view.
package imageloader;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(int resourceId, ImageView target, int type);
}
