/*
 * Trims fully transparent margins from a bitmap by finding the bounding box of pixels whose ARGB
 * int is not 0, then returning that sub-bitmap. cropToOpaqueBounds reads every pixel with
 * getPixel. cropToOpaqueBoundsFast copies all pixels into one array and scans inward from each
 * edge, stopping at the first hit.
 */
package app.talririo;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapCropper {

    /**
     * Automatically crop transparent pixels around the actual object.
     */
    public static Bitmap cropToOpaqueBounds(Bitmap bitmap) {
        // lb and tb hold the left and top offsets, while rb and bb hold the margins measured from
        // the right and bottom edges. Starting them at the full size also marks that no visible
        // pixel has been seen yet.
        int tb = bitmap.getHeight();
        int bb = bitmap.getHeight();
        int lb = bitmap.getWidth();
        int rb = bitmap.getWidth();

        for(int y = 0; y < bitmap.getHeight(); y++) {
            for(int x = 0; x < bitmap.getWidth(); x++) {
                if( bitmap.getPixel(x, y) != Color.TRANSPARENT ) {
                    if( x + 0 < lb ) lb = x;
                    // For example, width 10 with visible pixels only in columns 3 to 6 gives lb 3
                    // and rb 10-6-1 = 3, so the crop width is 10-3-3 = 4.
                    if( bitmap.getWidth() - x - 1 < rb ) rb = bitmap.getWidth() - x - 1;
                    if( y + 0 < tb ) tb = y;
                    if( bitmap.getHeight() - y - 1 < bb ) bb = bitmap.getHeight() - y - 1;
                }
            }
        }
        // Nothing opaque was found: as in the Fast variant, the whole bitmap is returned.
        if (lb == bitmap.getWidth()) return bitmap;

        return Bitmap.createBitmap(
                bitmap,
                lb,
                tb,
                bitmap.getWidth() - lb - rb,
                bitmap.getHeight() - tb - bb
        );
    }


    public static Bitmap cropToOpaqueBoundsFast(Bitmap bitmap){

        int right = bitmap.getWidth();
        int bottom= bitmap.getHeight();

        int pixels[] = new int[bitmap.getWidth() * bitmap.getHeight()];

        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        int left = 0, top = 0;


        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (pixels[x + bitmap.getWidth() * y] != Color.TRANSPARENT ) {
                    left = x;
                    // Pushing x past the width ends the outer loop once the break leaves the inner
                    // one. The later scans use the same trick with height + 1 and -1.
                    x = bitmap.getWidth() + 1;
                    break;
                }
            }
        }
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = left; x < bitmap.getWidth(); x++) {
                if (pixels[x + bitmap.getWidth() * y] != Color.TRANSPARENT ) {
                    top = y;
                    y = bitmap.getHeight() + 1;
                    break;
                }
            }
        }
        for (int x = bitmap.getWidth() - 1; x >= left; x--) {
            for (int y = bitmap.getHeight() - 1; y >= top; y--) {
                if (pixels[x + bitmap.getWidth() * y] != Color.TRANSPARENT ) {
                    // right and bottom are exclusive bounds, so a last visible column of 6 gives
                    // right 7 and, with left 3, a width of 4.
                    right = x + 1;
                    x = -1;
                    break;
                }
            }
        }
        for (int y = bitmap.getHeight() - 1; y >= top; y--) {
            for (int x = bitmap.getWidth() - 1; x >= left; x--) {
                if (pixels[x + bitmap.getWidth() * y] != Color.TRANSPARENT ) {
                    bottom = y + 1;
                    y = -1;
                    break;
                }
            }
        }
        bitmap = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);

        return bitmap;
    }


}
