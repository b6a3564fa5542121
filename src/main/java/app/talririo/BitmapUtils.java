package app.talririo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class BitmapUtils {

    /**
     * Stretches to exactly width×height. The aspect ratio is not kept and filtering is off.
     */
    public static Bitmap scaleBitmap(Bitmap src, int width, int height) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / srcWidth, (float) height / srcHeight);
        return Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, matrix, false);
    }

    /**
     * The result has the source's size. Source pixels stay only where the mask is opaque.
     */
    public static Bitmap maskBitmap(Bitmap source, Bitmap mask) {
        Bitmap scaledMask = scaleBitmap(mask, source.getWidth(), source.getHeight());
        // Draw the mask onto itself repeatedly to strengthen its alpha.
        for (int i = 0; i < 3; i++) {
            // Three passes stack 8 copies, so alpha a becomes 1−(1−a)^8. For example, 0.5 turns
            // into about 0.996.
            scaledMask = BitmapMerge.Companion.merge(scaledMask, scaledMask);
        }
        Bitmap result = Bitmap.createBitmap(scaledMask.getWidth(), scaledMask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(1);
        paint.setAlpha(255);
        // DST_IN keeps what is already drawn, scaled by the mask's alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(source, 0.0f, 0.0f, null);
        canvas.drawBitmap(scaledMask, 0.0f, 0.0f, paint);
        paint.setXfermode(null);
        return result;
    }

    // Maps per-pixel confidence values to a translucent magenta overlay.
    public static int[] toAlphaPixels(java.nio.ByteBuffer confidenceBuffer, int width, int height) {
        // Reads width×height floats from the buffer's current position and advances it. If too few
        // remain, it throws BufferUnderflowException.
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; ++i) {
            float val = confidenceBuffer.getFloat();
            if (val > 0.9) {
                pixels[i] = Color.argb(128, 255, 0, 255);
            } else if (val > 0.2) {
                // A linear ramp from alpha 0 at 0.2 to 128 at 0.9 meets the cap above. For
                // example, 0.5 gives 55. Values at or below 0.2 stay fully transparent.
                pixels[i] = Color.argb((int) ((val * 182.9) - 36.6 + 0.5), 255, 0, 255);
            }
        }
        return pixels;
    }

    /**
     * Fits src into maxWidth×maxHeight while keeping its aspect ratio. Images already inside the
     * box are scaled up to fill one side: tall ones (height over 1.5× width) fill the height, and
     * others fill the width, or the height where the width would make them too tall.
     */
    public static Bitmap scaleToFit(Bitmap src, int maxWidth, int maxHeight) {
        float targetW = maxWidth;
        float targetH = maxHeight;
        float srcW = src.getWidth();
        float srcH = src.getHeight();
        float aspectWH = srcW / srcH;
        float aspectHW = srcH / srcW;
        float scaledW = targetW;
        float scaledH = targetH;

        // When wider than the box, it fits the width, then fits the height instead if still too
        // tall. Example: 2000×1000 into 1000×1000 gives 1000×500.
        if (srcW > targetW) {
            scaledH = targetW * aspectHW;
            if (scaledH > targetH) {
                scaledW = targetH * aspectWH;
                scaledH = targetH;
            }
        } else if (srcH > targetH) {
            scaledW = targetH * aspectWH;
            if (scaledW > targetW) {
                scaledH = targetW * aspectHW;
                scaledW = targetW;
            }
        } else if (aspectWH <= 0.75f && aspectHW > 1.5f) {
            scaledW = targetH * aspectWH;
        } else {
            scaledH = targetW * aspectHW;
            if (scaledH > targetH) {
                scaledW = targetH * aspectWH;
                scaledH = targetH;
            }
        }

        return Bitmap.createScaledBitmap(src, (int) scaledW, (int) scaledH, false);
    }
}
