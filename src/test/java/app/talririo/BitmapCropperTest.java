/*
 * Checks that the two crop methods trim a bitmap to its non-transparent pixels and agree on the
 * result, and that a bitmap with nothing opaque comes back at full size.
 */
package app.talririo;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapCropperTest {

    /**
     * Bounds are inclusive, on a 20x16 bitmap that starts fully transparent; only the block is
     * red.
     */
    private static Bitmap blockAt(int left, int top, int right, int bottom) {
        Bitmap bitmap = Bitmap.createBitmap(20, 16, Bitmap.Config.ARGB_8888);
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        return bitmap;
    }

    @Test
    public void bothCropsCutTheTransparentMarginAndAgree() {
        Bitmap slow = BitmapCropper.cropToOpaqueBounds(blockAt(4, 3, 12, 10));
        Bitmap fast = BitmapCropper.cropToOpaqueBoundsFast(blockAt(4, 3, 12, 10));
        assertEquals(fast.getWidth(), slow.getWidth());
        assertEquals(fast.getHeight(), slow.getHeight());
        assertEquals(Color.RED, slow.getPixel(0, 0));
        assertEquals(Color.RED, fast.getPixel(0, 0));
        // Columns 4 to 12 give 9 pixels and rows 3 to 10 give 8, so (8, 7) is the block's
        // bottom-right pixel.
        assertEquals(9, slow.getWidth());
        assertEquals(8, slow.getHeight());
        assertEquals(Color.RED, fast.getPixel(8, 7));
    }

    @Test
    public void bothCropsKeepAFullyTransparentBitmapWhole() {
        Bitmap empty = Bitmap.createBitmap(20, 16, Bitmap.Config.ARGB_8888);
        Bitmap cropped = BitmapCropper.cropToOpaqueBoundsFast(empty);
        assertEquals(20, cropped.getWidth());
        assertEquals(16, cropped.getHeight());
        assertEquals(20, BitmapCropper.cropToOpaqueBounds(empty).getWidth());
    }
}
