/*
 * Draws the source through the preset's colour matrix onto a fresh ARGB_8888 bitmap. When levels
 * is above 1, it then snaps each RGB channel of every pixel to evenly spaced steps while keeping
 * alpha.
 */
package filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Runs a preset over a bitmap into a new bitmap of the same size; the source is not changed.
 */
public class FilterProcessor {
    public Bitmap apply(Bitmap source, FilterPresets.Preset preset) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(preset.colorMatrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        // Levels of 0 or 1 skip posterizing, and the check also keeps the step division below from
        // dividing by zero.
        if (preset.levels > 1) {
            int[] pixels = new int[result.getWidth() * result.getHeight()];
            result.getPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
            // Integer step: 4 levels give 85, so a channel of 200 becomes round(2.35) * 85 = 170.
            int step = 255 / (preset.levels - 1);
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                int r = Math.round(((p >> 16) & 0xFF) / (float) step) * step;
                int g = Math.round(((p >> 8) & 0xFF) / (float) step) * step;
                int b = Math.round((p & 0xFF) / (float) step) * step;
                pixels[i] = (p & 0xFF000000) | (r << 16) | (g << 8) | b;
            }
            result.setPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
        }
        return result;
    }
}
