/*
 * Robolectric tests for helpers in this package: BackgroundRemover's callbacks and output,
 * ButtonStyles tinting, BitmapUtils scaling, masking and confidence mapping, FileStorage folder
 * lookup and cleanup, and the intent MediaPicker starts. The FileStorage tests clear its static
 * folder caches first, and the fallback test puts external storage back at the end, so neither
 * carries state into other tests.
 */
package app.talririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import androidx.core.widget.ImageViewCompat;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import maa.retrogram.retrowave_vaporwave_photoeditor.Normal.ImageTextButton;
import maa.retrogram.retrowave_vaporwave_photoeditor.R;
import maa.retrogram.retrowave_vaporwave_photoeditor.TestImages;

@RunWith(RobolectricTestRunner.class)
public class OfferedPartsTest {
    /**
     * setup drives the activity to resumed, so it can serve as the Context and as the activity
     * MediaPicker starts from.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * A 20x20 bitmap of the background colour with a red 10x10 square covering x and y 5 to 14.
     */
    private static Bitmap blockOn(int background) {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(background);
        for (int y = 5; y < 15; y++) for (int x = 5; x < 15; x++) bitmap.setPixel(x, y, Color.RED);
        return bitmap;
    }

    @Test
    public void backgroundRemoverKeepsTheSubjectAndDeliversOnTheMainThread() throws Exception {
        // Records the callback order and the thread of onSuccess; the one-slot array lets the
        // anonymous callback hand back its bitmap.
        List<String> calls = new ArrayList<>();
        Bitmap[] result = new Bitmap[1];
        BackgroundRemover remover = new BackgroundRemover(blockOn(Color.WHITE), new BackgroundRemover.SegmentationCallback() {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onSuccess(Bitmap resultBitmap) {
                calls.add(Looper.myLooper() == Looper.getMainLooper() ? "success on main" : "success elsewhere");
                result[0] = resultBitmap;
            }

            @Override
            public void onError(Exception exc) {
                calls.add("error");
            }
        });
        TestImages.idleUntil(() -> result[0] != null);
        remover.close();
        // Exactly start, then success on the main thread, with no error callback.
        assertEquals(List.of("start", "success on main"), calls);
        // (1, 1) lies in the white margin and must turn transparent; (10, 10) is inside the red
        // square and must stay nearly opaque and fully red.
        assertEquals(0, Color.alpha(result[0].getPixel(1, 1)));
        assertTrue(Color.alpha(result[0].getPixel(10, 10)) > 250);
        assertEquals(255, Color.red(result[0].getPixel(10, 10)));
    }

    @Test
    public void backgroundRemoverReportsAFailingSegmenter() throws Exception {
        // A recycled bitmap cannot be read, so segmentation must fail; the test waits for onError
        // to receive an exception, and onSuccess throws to flag any result.
        Bitmap recycled = blockOn(Color.WHITE);
        recycled.recycle();
        Exception[] error = new Exception[1];
        new BackgroundRemover(recycled, new BackgroundRemover.SegmentationCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Bitmap resultBitmap) {
                throw new AssertionError("no result expected");
            }

            @Override
            public void onError(Exception exc) {
                error[0] = exc;
            }
        });
        TestImages.idleUntil(() -> error[0] != null);
    }

    @Test
    public void buttonStylesTintAndReset() {
        ImageTextButton button = new ImageTextButton(activity, Robolectric.buildAttributeSet().build());
        // Tinting sets the icon tint to the given colour and the label to gray; reset clears the
        // tint and restores the colorstartxt text colour.
        ButtonStyles.setButtonTint(button, Color.MAGENTA);
        assertEquals(Color.MAGENTA, ImageViewCompat.getImageTintList(button.getImageView()).getDefaultColor());
        assertEquals(Color.GRAY, button.getTextView().getCurrentTextColor());
        ButtonStyles.resetButtonStyle(button);
        assertNull(ImageViewCompat.getImageTintList(button.getImageView()));
        assertEquals(activity.getColor(R.color.colorstartxt), button.getTextView().getCurrentTextColor());
    }

    @Test
    public void bitmapUtilsScaleMaskAndMapConfidences() {
        // scaleBitmap ignores the aspect ratio: 10x20 becomes exactly 30x5.
        Bitmap scaled = BitmapUtils.scaleBitmap(Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888), 30, 5);
        assertEquals(30, scaled.getWidth());
        assertEquals(5, scaled.getHeight());

        Bitmap source = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Bitmap mask = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        // Columns 0 and 1 of the 5x5 mask are opaque black and the rest transparent; the test
        // expects pixel (1, 5) of the 10x10 result to keep its red and (8, 5) to lose all alpha.
        for (int y = 0; y < 5; y++) for (int x = 0; x < 2; x++) mask.setPixel(x, y, Color.BLACK);
        Bitmap masked = BitmapUtils.maskBitmap(source, mask);
        assertEquals(Color.RED, masked.getPixel(1, 5));
        assertEquals(0, Color.alpha(masked.getPixel(8, 5)));

        // Three 4-byte floats fill the 12 bytes, and rewind moves the position back to the start
        // before they are read with 3 and 1 as the grid size. The expected pixels are magenta with
        // alpha 128 and 55, and 0 for the lowest confidence.
        ByteBuffer confidences = ByteBuffer.allocate(12);
        confidences.putFloat(0.95f).putFloat(0.5f).putFloat(0.1f).rewind();
        int[] pixels = BitmapUtils.toAlphaPixels(confidences, 3, 1);
        assertEquals(Color.argb(128, 255, 0, 255), pixels[0]);
        assertEquals(Color.argb(55, 255, 0, 255), pixels[1]);
        assertEquals(0, pixels[2]);
    }

    private static int[] fit(int width, int height) {
        Bitmap fitted = BitmapUtils.scaleToFit(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), 100, 100);
        return new int[]{fitted.getWidth(), fitted.getHeight()};
    }

    @Test
    public void scaleToFitKeepsTheAspectOnEveryBranch() {
        // Fitting into 100x100 keeps the ratio whether shrinking or enlarging: 200x300 gives
        // 66x100, the 66.67 width dropping its fraction, and 10x20 grows to 50x100.
        assertEquals(List.of(100, 50), List.of(fit(200, 100)[0], fit(200, 100)[1]));
        assertEquals(List.of(66, 100), List.of(fit(200, 300)[0], fit(200, 300)[1]));
        assertEquals(List.of(25, 100), List.of(fit(50, 200)[0], fit(50, 200)[1]));
        assertEquals(List.of(50, 100), List.of(fit(10, 20)[0], fit(10, 20)[1]));
        assertEquals(List.of(100, 50), List.of(fit(20, 10)[0], fit(20, 10)[1]));
    }

    @Test
    public void fileStorageFindsItsFoldersAndClearsTheTempDir() throws Exception {
        // Clearing the caches forces a fresh lookup, which must create PhotoEditor under external
        // storage.
        FileStorage.externalDir = null;
        FileStorage.internalDir = null;
        File external = new File(Environment.getExternalStorageDirectory(), "PhotoEditor");
        assertEquals(external.getAbsolutePath(), FileStorage.getExternalDir(activity));
        assertTrue(external.isDirectory());
        File temp = new File(FileStorage.getTempDir(), "a/b.txt");
        temp.getParentFile().mkdirs();
        assertTrue(temp.createNewFile());
        // release must delete the temp folder's contents, nested files included.
        FileStorage.release();
        assertFalse(temp.exists());

        // The suffix is appended to the public Pictures folder, and getPictureFile joins a name
        // onto that folder.
        FileStorage.prepareExternalPicturesDir("/Edits");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Edits");
        assertTrue(pictures.isDirectory());
        assertEquals(new File(pictures, "x.png"), FileStorage.getPictureFile("x.png", "/Edits"));
    }

    @Test
    public void fileStorageFallsBackToTheAppFolder() throws Exception {
        FileStorage.externalDir = null;
        FileStorage.internalDir = null;
        File storage = Environment.getExternalStorageDirectory();
        com.blankj.utilcode.util.FileUtils.delete(storage);
        // A plain file where the storage directory should be stops the PhotoEditor folder from
        // being made there, forcing the fallback to the app's files folder.
        assertTrue(storage.createNewFile());
        String dir = FileStorage.getExternalDir(activity);
        assertEquals(new File(activity.getFilesDir(), "PhotoEditor").getAbsolutePath(), dir);
        assertTrue(new File(dir).isDirectory());
        // assertSame shows getRootDir returns the very String cached by getExternalDir.
        assertSame(dir, FileStorage.getRootDir());
        storage.delete();
        storage.mkdirs();
    }

    @Test
    public void mediaPickerAsksForAVideoWithTheSetRequestCode() {
        // Expects startActivityForResult with the configured code 77 and a GET_CONTENT intent for
        // any video type.
        new MediaPicker().attachActivity(activity).setRequestCode(77).pickFromSource(MediaPicker.SourceType.VIDEOS);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(77, started.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        assertEquals("video/*", started.intent.getType());
    }
}
