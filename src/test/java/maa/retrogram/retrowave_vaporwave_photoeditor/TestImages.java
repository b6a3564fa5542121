package maa.retrogram.retrowave_vaporwave_photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Shared by the tests: image files to pick, and waiting for Glide / AsyncTask results. */
public final class TestImages {
    private TestImages() {
    }

    /** A PNG with a transparent margin around an opaque block of the given colour. */
    public static File writePng(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(color);
        new android.graphics.Canvas(bitmap).drawRect(width / 4, height / 4, width * 3 / 4, height * 3 / 4, paint);
        file.getParentFile().mkdirs();
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static File writePng(File file) throws Exception {
        return writePng(file, 40, 40, Color.RED);
    }

    public static boolean contains(Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int pixel : pixels) {
            if (pixel == color) return true;
        }
        return false;
    }

    /** Channels of two colours differ by at most 4 (decoders may round). */
    public static boolean near(int expected, int actual) {
        for (int shift = 0; shift <= 24; shift += 8) {
            if (Math.abs(((expected >>> shift) & 0xFF) - ((actual >>> shift) & 0xFF)) > 4) return false;
        }
        return true;
    }

    /** Text of the latest toast, also when it was shown with a view of its own (blankj ToastUtils). */
    public static String latestToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) return null;
        String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (text != null || toast.getView() == null) return text;
        return textIn(toast.getView());
    }

    private static String textIn(android.view.View view) {
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText().toString();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                String text = textIn(((android.view.ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }

    /** The bitmap an image view shows, or null. */
    public static Bitmap shown(android.widget.ImageView view) {
        return view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                ? ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** Clicks the item at the position once the list has laid it out. */
    public static void clickItem(androidx.recyclerview.widget.RecyclerView list, int position) throws Exception {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps the colour cell at the index of the picker's 15 cells. */
    public static void pickColor(android.view.View picker, int index) throws Exception {
        idleUntil(() -> picker.getWidth() > 0);
        long now = android.os.SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP,
                picker.getWidth() * (index + 0.5f) / 15, 5, 0));
    }

    /** Runs the main looper (and lets worker threads run) until the condition holds, at most 10 s. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
