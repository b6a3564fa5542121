/*
 * Robolectric tests for the editor's sticker and text tools, run on the activity that
 * RetrowavePhotoMakerTest.open starts on a red 1280 px image. Setup also calls
 * TestUrls.serveLocally on it and keeps the StickerView. tap and drag synthesise touch sequences;
 * addSticker injects a 100x60 bitmap through onStickerSelected; the tests then read mapped
 * corners, matrices, alpha and handle icons. Dialog tools are reached through
 * ShadowDialog.getLatestDialog, and the bubble editor runs as a separate activity whose result is
 * fed back to the editor through receiveResult.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.Retrowave;

import static maa.retrogram.retrowave_vaporwave_photoeditor.Retrowave.RetrowavePhotoMakerTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.images.ImageUrlCatalog;
import maa.retrogram.retrowave_vaporwave_photoeditor.R;
import maa.retrogram.retrowave_vaporwave_photoeditor.TestImages;
import maa.retrogram.retrowave_vaporwave_photoeditor.TestUrls;
import maa.retrogram.retrowave_vaporwave_photoeditor.Utils.Bubble.BubbleControl;
import maa.retrogram.retrowave_vaporwave_photoeditor.Utils.sticker.StickerView;
import maa.retrogram.retrowave_vaporwave_photoeditor.Views.MagicTextView;
import stickers.Sticker;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StickerToolsTest {
    private RetrowavePhotoMaker maker;
    private StickerView stickers;

    @Before
    public void start() throws Exception {
        maker = open(1280, 1280, Color.RED);
        // Runs in setup, after the activity exists and before any test clicks a tool.
        TestUrls.serveLocally(maker);
        stickers = maker.findViewById(R.id.sticker_view);
    }

    /**
     * Down then up at the same point 50 ms later, with no move in between.
     */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * One move straight to the target 50 ms after the down, then the up there at 100 ms.
     */
    static void drag(View view, float x, float y, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * Returns the view's current sticker, which the tests take to be the bitmap just added.
     */
    private Sticker addSticker() {
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        maker.onStickerSelected(bitmap);
        return stickers.getCurrentSticker();
    }

    /**
     * Copies the 3x3 matrix in row-major order, so index 2 is the x translation.
     */
    private static float[] values(android.graphics.Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    @Test
    public void stickerSheetTabsFillTheGridAndATapAddsTheSticker() throws Exception {
        maker.findViewById(R.id.addStickers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = maker.photoPickerSheet.getView();
        RecyclerView grid = sheet.findViewById(R.id.rvEmoji);
        // The grid first shows the retrowave URLs, one item per URL.
        assertEquals(new ImageUrlCatalog().getRetrowaveStickerUrls().length, grid.getAdapter().getItemCount());
        TextView anime = sheet.findViewById(R.id.anime);
        anime.performClick();
        // The chosen tab gets a background and the other tab's is cleared.
        assertNotNull(anime.getBackground());
        assertNull(((TextView) sheet.findViewById(R.id.retrowave)).getBackground());
        assertEquals(new ImageUrlCatalog().getAnimeStickerUrls().length, grid.getAdapter().getItemCount());
        TestImages.clickItem(grid, 0);
        TestImages.idleUntil(() -> stickers.getCurrentSticker() != null);
        assertEquals(30, stickers.getCurrentSticker().getWidth());
    }

    @Test
    public void addFromTheSheetPicksAFileAndAGifStillAddsItsFirstFrame() throws Exception {
        maker.findViewById(R.id.addStickers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        maker.photoPickerSheet.getView().findViewById(R.id.addStickers).performClick();
        // The picker intent is kept and reused, so both results below answer the same request.
        Intent pick = shadowOf(maker).getNextStartedActivityForResult().intent;
        // A file that does not decode adds no sticker.
        File broken = new File(maker.getCacheDir(), "broken.png");
        // Three bytes that cannot decode as an image.
        java.nio.file.Files.write(broken.toPath(), new byte[]{1, 2, 3});
        shadowOf(maker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(broken)));
        assertNull(stickers.getCurrentSticker());
        File gif = new File(maker.getCacheDir(), "sticker.gif");
        try (java.io.InputStream in = maker.getResources().openRawResource(R.drawable.gif_srco)) {
            java.nio.file.Files.copy(in, gif.toPath());
        }
        shadowOf(maker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gif)));
        assertEquals(maker.getString(R.string.GIF_sticker_not_supported), TestImages.latestToast());
        // A GIF shows the not-supported toast but still adds a sticker, 64 px wide.
        assertEquals(64, stickers.getCurrentSticker().getWidth());
    }

    @Test
    public void dragMovesTheStickerAndTheCornerHandlesWork() {
        Sticker sticker = addSticker();
        // Mapped corners are four x,y pairs; below, the pair at 2-3 flips, 6-7 scales, 4-5 opens
        // the alpha panel, and 0-1 leaves no sticker selected.
        float[] c = sticker.getMappedCorners();
        float x = sticker.getMappedCenter()[0], y = sticker.getMappedCenter()[1];
        drag(stickers, x, y, x + 30, y + 20);
        assertEquals(c[0] + 30, sticker.getMappedCorners()[0], 0.5f);
        assertEquals(c[1] + 20, sticker.getMappedCorners()[1], 0.5f);

        c = sticker.getMappedCorners();
        tap(stickers, c[2], c[3]);
        assertTrue(sticker.isFlippedHorizontally());

        float width = c[6] - c[0];
        // Moves the 6-7 handle away from the centre, which has shifted by (30,20), by the offset
        // it already has, doubling its distance and so the width, within 2 px.
        drag(stickers, c[6], c[7], c[6] + (c[6] - x - 30), c[7] + (c[7] - y - 20));
        assertEquals(2 * width, sticker.getMappedCorners()[6] - sticker.getMappedCorners()[0], 2f);

        c = sticker.getMappedCorners();
        tap(stickers, c[4], c[5]);
        assertEquals(View.VISIBLE, maker.findViewById(R.id.alphaLL).getVisibility());
        ((SeekBar) maker.findViewById(R.id.alpha)).setProgress(100);
        assertEquals(100, sticker.getAlpha());
        maker.findViewById(R.id.rotateSticker).performClick();
        float[] turned = sticker.getMappedCorners();
        // After rotation, the edge from corner 0 to corner 1 must point at 90 degrees, straight
        // down in screen coordinates.
        assertEquals(90.0, Math.toDegrees(Math.atan2(turned[3] - turned[1], turned[2] - turned[0])), 0.5);
        maker.findViewById(R.id.cloneSticker).performClick();
        Sticker clone = stickers.getCurrentSticker();
        assertNotSame(sticker, clone);
        // The clone is offset 50 px in x translation and keeps the flip.
        assertEquals(values(sticker.getMatrix())[2] + 50, values(clone.getMatrix())[2], 0.5f);
        assertTrue(clone.isFlippedHorizontally());

        c = clone.getMappedCorners();
        tap(stickers, c[0], c[1]);
        // Tapping the clone's 0-1 handle leaves no current sticker.
        assertSame(null, stickers.getCurrentSticker());
        // With no sticker selected, rotate and clone do nothing.
        maker.findViewById(R.id.rotateSticker).performClick();
        maker.findViewById(R.id.cloneSticker).performClick();
        assertSame(null, stickers.getCurrentSticker());
    }

    @Test
    public void doubleTapHidesAndRestoresTheHandles() {
        Sticker sticker = addSticker();
        float x = sticker.getMappedCenter()[0], y = sticker.getMappedCenter()[1];
        // Two quick taps on the sticker clear every handle icon, and a second pair brings back
        // four.
        tap(stickers, x, y);
        tap(stickers, x, y);
        assertTrue(stickers.getIcons().isEmpty());
        tap(stickers, x, y);
        tap(stickers, x, y);
        assertEquals(4, stickers.getIcons().size());
    }

    @Test
    public void strokeTextRendersTheChosenStyleAndFontAndAddsIt() throws Exception {
        maker.findViewById(R.id.strk).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView styles = dialog.findViewById(R.id.strokeStyle);
        // The stroke dialog offers 17 styles.
        assertEquals(17, styles.getAdapter().getItemCount());
        TestImages.clickItem(styles, 3);
        // Picking a style before any text is entered only shows the add-text toast.
        assertEquals(maker.getString(R.string.addtxt), TestImages.latestToast());

        dialog.findViewById(R.id.font).performClick();
        RecyclerView fonts = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // One font item per file under assets/fonts.
        assertEquals(maker.getAssets().list("fonts").length, fonts.getAdapter().getItemCount());
        TestImages.clickItem(fonts, 0);
        ((EditText) dialog.findViewById(R.id.edittext)).setText("Retro");
        // With text and a font set, picking the style again renders the preview into the
        // ImageView.
        TestImages.clickItem(styles, 3);
        assertNotNull(((ImageView) dialog.findViewById(R.id.text)).getDrawable());
        dialog.findViewById(R.id.ok).performClick();
        assertNotNull(stickers.getCurrentSticker());
    }

    @Test
    public void retroTextFollowsTheInputAndIsAddedAsASticker() throws Exception {
        maker.findViewById(R.id.retrotext).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        MagicTextView preview = dialog.findViewById(R.id.center);
        ((EditText) dialog.findViewById(R.id.edtxt_one)).setText("WAVE");
        assertEquals("WAVE", preview.getText().toString());
        ((SeekBar) dialog.findViewById(R.id.seekvolume)).setProgress(40);
        // Progress is taken in sp, so 40 becomes 40 times scaledDensity in pixels.
        assertEquals(40 * maker.getResources().getDisplayMetrics().scaledDensity, preview.getTextSize(), 0.5f);

        dialog.findViewById(R.id.color).performClick();
        Dialog colors = ShadowDialog.getLatestDialog();
        // Picks the third swatch, which must set md_red_500 as the stroke colour.
        TestImages.pickColor(colors.findViewById(R.id.picker), 2);
        colors.findViewById(R.id.ok).performClick();
        assertEquals(maker.getColor(R.color.md_red_500), preview.getStrokeColor());
        ((SeekBar) dialog.findViewById(R.id.seekbarborder)).setProgress(5);

        RecyclerView styles = dialog.findViewById(R.id.recyclerView_txt);
        TestImages.clickItem(styles, 0);
        TestImages.idleUntil(() -> {
            // Reads the private foregroundDrawable field by reflection, since the style's drawable
            // is applied later.
            java.lang.reflect.Field field = MagicTextView.class.getDeclaredField("foregroundDrawable");
            field.setAccessible(true);
            return field.get(preview) != null;
        });
        // OK is pressed only once the preview has a positive width.
        TestImages.idleUntil(() -> preview.getWidth() > 0);
        dialog.findViewById(R.id.ok).performClick();
        assertNotNull(stickers.getCurrentSticker());
    }

    @Test
    public void pixelBubbleIsSavedAndComesBackAsASticker() throws Exception {
        maker.findViewById(R.id.pixel_bubble).performClick();
        // The bubble tool is started for a result; the test builds that activity itself from the
        // same intent.
        Intent open = shadowOf(maker).getNextStartedActivityForResult().intent;
        assertEquals(BubbleControl.class.getName(), open.getComponent().getClassName());
        BubbleControl bubble = Robolectric.buildActivity(BubbleControl.class, open).setup().get();
        bubble.findViewById(R.id.image_ic).performClick();
        // Saving with empty text is refused with a toast.
        assertEquals(bubble.getString(R.string.empty_text), TestImages.latestToast());

        EditText text = bubble.findViewById(R.id.editText);
        text.setText("hi!");
        bubble.findViewById(R.id.colortext).performClick();
        Dialog colors = ShadowDialog.getLatestDialog();
        TestImages.pickColor(colors.findViewById(R.id.picker), 2);
        colors.findViewById(R.id.ok).performClick();
        assertEquals(bubble.getColor(R.color.md_red_500), text.getCurrentTextColor());
        android.graphics.Typeface before = text.getTypeface();
        bubble.findViewById(R.id.font).performClick();
        Dialog fonts = ShadowDialog.getLatestDialog();
        TestImages.clickItem(fonts.findViewById(R.id.listview), 1);
        assertNotSame(before, text.getTypeface());
        // Choosing a font also dismisses the font dialog.
        assertTrue(!fonts.isShowing());
        bubble.findViewById(R.id.selector_right_dialog).performClick();
        // Choosing the right side gives the left selector a plain ColorDrawable background.
        assertTrue(bubble.findViewById(R.id.selector_left_dialog).getBackground() instanceof ColorDrawable);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A folder that takes no files (a link to /proc) makes the save fail: the spinner goes and
        // the save says so, with the bubble still open.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ".Bubble");
        // A symbolic link to /proc stands where .Bubble would be created.
        java.nio.file.Files.createSymbolicLink(folder.toPath(), new File("/proc").toPath());
        bubble.findViewById(R.id.image_ic).performClick();
        TestImages.idleUntil(() -> bubble.getString(R.string.save_failed).equals(TestImages.latestToast()));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!bubble.isFinishing());
        // Deletes only the link, which lets the next save create the real folder.
        assertTrue(folder.delete());
        bubble.findViewById(R.id.image_ic).performClick();
        TestImages.idleUntil(bubble::isFinishing);
        Intent result = shadowOf(bubble).getResultIntent();
        // The result's bitmapBubble extra is the saved file's path, named Bubble plus digits .png
        // inside Pictures/.Bubble.
        File saved = new File(result.getStringExtra("bitmapBubble"));
        assertTrue(saved.getName().matches("Bubble\\d+\\.png"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ".Bubble"),
                saved.getParentFile());

        // Feeds the result back under the original intent; the sticker appears on a later turn,
        // hence the wait.
        shadowOf(maker).receiveResult(open, Activity.RESULT_OK, result);
        TestImages.idleUntil(() -> stickers.getCurrentSticker() != null);
    }
}
