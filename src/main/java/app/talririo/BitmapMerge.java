/*
 * Composites two bitmaps into a new one with the first's size and config. The first is drawn at
 * the origin, then the second over it with default blending, and anything outside the first's
 * bounds is cut off.
 */
package app.talririo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public final class BitmapMerge {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        public final Bitmap merge(Bitmap bmp1, Bitmap bmp2) {
            Bitmap merged = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
            Canvas canvas = new Canvas(merged);
            canvas.drawBitmap(bmp1, new Matrix(), null);
            canvas.drawBitmap(bmp2, new Matrix(), null);
            return merged;
        }
    }
}
