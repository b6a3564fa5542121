package app.talririo;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import imageloader.ImageLoader;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;

public class GlideImageLoader implements ImageLoader {
    public Context context;

    public GlideImageLoader(Context context) {
        this.context = context;
    }

    /**
     * Any type other than 0 takes the second branch. Both branches use the same source resource
     * and the same chained options.
     */
    @Override
    public void loadImage(int resourceId, ImageView target, int type) {
        if (type == 0) {
            com.bumptech.glide.b_2.t(this.context)
                    .c()
                    .A0(resourceId)
                    .T(R.drawable.black_drawable)
                    .f(l1.j_2.a)
                    .c()
                    .y0(new a2.f_2<Bitmap>() {

                        // Both listener callbacks return false, so the listener does not take over
                        // the result or the failure. The request carries on into target as it
                        // would without a listener.
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, b2.i_2<Bitmap> target, j1.a_2 dataSource, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(l1.q_2 e, Object model, b2.i_2<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .w0(target);
        } else {
            com.bumptech.glide.b_2.t(this.context)
                    .e()
                    .A0(resourceId)
                    .T(R.drawable.black_drawable)
                    .f(l1.j_2.a)
                    .c()
                    .y0(new a2.f_2<w1.c_2>() {
                        @Override
                        public boolean onResourceReady(w1.c_2 resource, Object model, b2.i_2<w1.c_2> target, j1.a_2 dataSource, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(l1.q_2 e, Object model, b2.i_2<w1.c_2> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .w0(target);
        }
    }
}
