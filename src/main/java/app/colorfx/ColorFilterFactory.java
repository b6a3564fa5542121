package app.colorfx;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Duotone filter: each pixel's luminance picks a colour on the gradient from startColor (black)
 * to endColor (white). The pixel keeps its alpha; the theme colours' alpha bytes are ignored.
 */
public class ColorFilterFactory {
    private static final float[] LUMINANCE = {0.299f, 0.587f, 0.114f};

    /**
     * strength 1 gives the full duotone, 0 leaves the pixels as they are, values between blend the
     * two.
     */
    public static ColorFilter createFilter(int startColor, int endColor, float strength) {
        int[] start = {Color.red(startColor), Color.green(startColor), Color.blue(startColor)};
        int[] end = {Color.red(endColor), Color.green(endColor), Color.blue(endColor)};
        float[] m = new float[20];
        for (int row = 0; row < 3; row++) {
            float span = (end[row] - start[row]) / 255f;
            for (int col = 0; col < 3; col++) {
                float identity = row == col ? 1f : 0f;
                m[row * 5 + col] = (1 - strength) * identity + strength * span * LUMINANCE[col];
            }
            m[row * 5 + 4] = strength * start[row];
        }
        m[18] = 1f;
        return new ColorMatrixColorFilter(new ColorMatrix(m));
    }
}
