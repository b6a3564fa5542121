/*
 * Robolectric tests that drive the retrowave editor activity end to end and check what it draws
 * and does. Each test writes a solid-colour PNG, opens the activity on it through open, clicks
 * controls, and inspects the bitmaps shown by the picture layer (collageView) and the background
 * layer (bgPhotoView). Rendering finishes on later looper turns, so a test captures the bitmap on
 * show before each change and waits in nextPicture until another one replaces it. Saving, sharing
 * and back navigation are checked through toasts, view visibility and the intents the activity
 * starts. The fixed screen-size qualifier gives the frame a measurable size.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.Retrowave;

import static maa.retrogram.retrowave_vaporwave_photoeditor.TestImages.contains;
import static maa.retrogram.retrowave_vaporwave_photoeditor.TestImages.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.talririo.ColorTheme;
import app.talririo.DefaultBackgrounds;
import filters.FilterPresets;
import filters.FilterProcessor;
import maa.retrogram.retrowave_vaporwave_photoeditor.Normal.ImageTextButton;
import maa.retrogram.retrowave_vaporwave_photoeditor.R;
import maa.retrogram.retrowave_vaporwave_photoeditor.TestImages;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RetrowavePhotoMakerTest {
    /**
     * Exact ARGB values that the tests look for in the lined and shadowed renders; contains
     * matches pixels exactly, so a one-step colour change in the effect would fail these checks.
     */
    private static final int MAGENTA = 0xFFFF03FF;
    private static final int SHADOW = 0xFF000000;
    private static final int CYAN = 0xFF27B0F6;

    /**
     * Writes a width-by-height PNG filled with one colour to a temp file, passes its path as the
     * IMAGE_PATH extra, and idles until both the decoded source and the background bitmap exist;
     * StickerToolsTest also uses it to start the activity.
     */
    static RetrowavePhotoMaker open(int width, int height, int color) throws Exception {
        File image = TestImages.writePng(File.createTempFile("photo", ".png"), width, height, color);
        RetrowavePhotoMaker maker = Robolectric.buildActivity(RetrowavePhotoMaker.class,
                new Intent().putExtra("IMAGE_PATH", image.getAbsolutePath())).setup().get();
        TestImages.idleUntil(() -> maker.sourceBitmap != null && shown(maker.bgPhotoView) != null);
        return maker;
    }

    /** Waits until the picture layer shows a new bitmap, and returns it. */
    static Bitmap nextPicture(RetrowavePhotoMaker maker, Bitmap before) throws Exception {
        // The check compares references, not pixels, so a rerender that gives an identical image
        // still counts; a null before accepts the first bitmap shown.
        TestImages.idleUntil(() -> shown(maker.collageView) != null && shown(maker.collageView) != before);
        return shown(maker.collageView);
    }

    /**
     * Single-pointer event whose down time and event time are both now, with meta state 0.
     */
    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void showsTheImageCroppedOverTheDefaultBackgroundAndMovesIt() throws Exception {
        RetrowavePhotoMaker maker = open(1280, 1280, Color.RED);
        Bitmap picture = shown(maker.collageView);
        // The 1280 px source is shown at half its width, 640 px.
        assertEquals(maker.sourceBitmap.getWidth() / 2, picture.getWidth());
        assertEquals(Color.RED, picture.getPixel(0, 0));
        // The default background's corner is compared with TestImages.near rather than exact
        // equality.
        assertTrue(TestImages.near(0xFF1E1E78, shown(maker.bgPhotoView).getPixel(0, 0)));
        maker.collageView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        maker.collageView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30));
        // The finger moves from (10,10) to (40,30), so the layer must shift by the same delta, 30
        // and 20.
        assertEquals(30f, maker.collageView.getTranslationX(), 0.01f);
        assertEquals(20f, maker.collageView.getTranslationY(), 0.01f);
    }

    @Test
    public void aspectButtonCyclesTheRatiosAndTheFrameKeepsThem() throws Exception {
        RetrowavePhotoMaker maker = open(1280, 1280, Color.RED);
        ImageTextButton aspect = maker.findViewById(R.id.aspect);
        View frame = maker.findViewById(R.id.sticker_view);
        // labels and ratios are parallel arrays; the start label is [4:3], so the first click
        // gives [16:9] and the fifth returns to [4:3].
        String[] labels = {"[16:9]", "[9:16]", "[2:3]", "[1:1]", "[4:3]"};
        int[][] ratios = {{16, 9}, {9, 16}, {2, 3}, {1, 1}, {4, 3}};
        assertEquals("[4:3]", aspect.getTextView().getText().toString());
        for (int i = 0; i < labels.length; i++) {
            aspect.performClick();
            // Lets the frame's relayout run before its size is read; the 0.02 tolerance absorbs
            // whole-pixel rounding of width and height.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(labels[i], aspect.getTextView().getText().toString());
            assertEquals((float) ratios[i][0] / ratios[i][1], (float) frame.getWidth() / frame.getHeight(), 0.02f);
        }
    }

    @Test
    public void duotoneThemeRecoloursAndTheEffectBoxesPickTheirTask() throws Exception {
        RetrowavePhotoMaker maker = open(1280, 1280, Color.RED);
        maker.findViewById(R.id.framecolor).performClick();
        assertEquals(View.VISIBLE, maker.findViewById(R.id.duoToneConfig).getVisibility());
        // The bottom bar is made INVISIBLE, not GONE, while the duotone panel is open.
        assertEquals(View.INVISIBLE, maker.findViewById(R.id.bottom).getVisibility());
        RecyclerView themes = maker.findViewById(R.id.duoToneRecycler);
        // The list offers one item per ColorTheme constant.
        assertEquals(ColorTheme.values().length, themes.getAdapter().getItemCount());
        Bitmap before = shown(maker.collageView);
        TestImages.clickItem(themes, 0);
        // A second tap before the refresh's layout pass has no position and is ignored.
        themes.getChildAt(0).performClick();
        Bitmap plain = nextPicture(maker, before);
        ColorTheme theme = ColorTheme.values()[0];
        // For the pure red source, the test expects the first theme's colour at 0.299 of the way
        // from its start colour to its end colour.
        int expected = blend(theme.getStartColor(), theme.getEndColor(), 0.299f);
        assertTrue(TestImages.near(expected, plain.getPixel(plain.getWidth() / 2, plain.getHeight() / 2)));
        assertEquals(View.VISIBLE, maker.findViewById(R.id.paramterColors).getVisibility());

        CheckBox shadowBox = maker.findViewById(R.id.IVshadowColors);
        CheckBox linesBox = maker.findViewById(R.id.IVLinesMask);
        // Each checkbox change triggers a new render, and each wait is handed the previous result
        // so that it waits for the new picture.
        shadowBox.setChecked(true);
        Bitmap lines = nextPicture(maker, plain);
        // Checking shadowBox alone adds the cyan and magenta layers but no black; the black comes
        // from linesBox, as the next three states show.
        assertTrue(contains(lines, CYAN) && contains(lines, MAGENTA) && !contains(lines, SHADOW));
        linesBox.setChecked(true);
        Bitmap both = nextPicture(maker, lines);
        assertTrue(contains(both, CYAN) && contains(both, SHADOW));
        shadowBox.setChecked(false);
        Bitmap shadow = nextPicture(maker, both);
        assertTrue(!contains(shadow, CYAN) && contains(shadow, SHADOW));
        linesBox.setChecked(false);
        Bitmap none = nextPicture(maker, shadow);
        assertTrue(!contains(none, CYAN) && !contains(none, SHADOW));
    }

    /** The picture fits 1280x1280, so the 1400 px bold-lines mask keeps its right edge. */
    @Test
    public void linesKeepTheRightEdgeOfAWidePicture() throws Exception {
        // A 2000x1000 source, twice as wide as it is tall, fills the width of the 1400 px lines
        // mask.
        RetrowavePhotoMaker maker = open(2000, 1000, Color.RED);
        maker.findViewById(R.id.framecolor).performClick();
        Bitmap before = shown(maker.collageView);
        TestImages.clickItem(maker.findViewById(R.id.duoToneRecycler), 0);
        Bitmap plain = nextPicture(maker, before);
        // The plain duotone colour at the centre, used below to tell picture pixels from mask
        // pixels.
        int picture = plain.getPixel(plain.getWidth() / 2, plain.getHeight() / 2);
        ((CheckBox) maker.findViewById(R.id.IVLinesMask)).setChecked(true);
        Bitmap lines = nextPicture(maker, plain);
        int width = 0;
        // Counts the middle-row pixels that still show the plain colour; the count must equal half
        // the source width, 1000, so no picture columns are lost to the mask.
        for (int x = 0; x < lines.getWidth(); x++) {
            if (lines.getPixel(x, lines.getHeight() / 2) == picture) width++;
        }
        assertEquals(maker.sourceBitmap.getWidth() / 2, width);
    }

    /**
     * Interpolates each RGB channel linearly and rounds it, and Color.rgb makes the result opaque;
     * for example a channel from 0 to 100 at t = 0.299 gives 29.9, which rounds to 30.
     */
    private static int blend(int start, int end, float t) {
        return Color.rgb(Math.round(Color.red(start) + t * (Color.red(end) - Color.red(start))),
                Math.round(Color.green(start) + t * (Color.green(end) - Color.green(start))),
                Math.round(Color.blue(start) + t * (Color.blue(end) - Color.blue(start))));
    }

    /**
     * The original sits the border width right of the lined cyan layer: 25 px past 1000 px of
     * width (the whole duotone picture), else 15 (the cropped 640 px pop-art picture).
     */
    @Test
    public void borderWidthFollowsThePictureWidth() throws Exception {
        RetrowavePhotoMaker maker = open(1280, 1280, Color.RED);
        // The duotone picture expects an offset of 25 px and the cropped pop-art picture 15 px.
        assertEquals(25, originalOffset(maker, R.id.framecolor, R.id.duoToneRecycler, R.id.IVshadowColors));
        assertEquals(15, originalOffset(maker, R.id.posterArt, R.id.popArtRecycler, R.id.IVshadowPopArt));
    }

    /**
     * Opens the given panel, picks its first item, waits for that render, ticks the given box, and
     * returns the first x on the middle row that is not exactly CYAN; if the whole row is cyan it
     * throws.
     */
    private static int originalOffset(RetrowavePhotoMaker maker, int button, int list, int box) throws Exception {
        maker.findViewById(button).performClick();
        Bitmap before = shown(maker.collageView);
        TestImages.clickItem(maker.findViewById(list), 0);
        Bitmap plain = nextPicture(maker, before);
        ((CheckBox) maker.findViewById(box)).setChecked(true);
        Bitmap lines = nextPicture(maker, plain);
        int middle = lines.getHeight() / 2;
        for (int x = 0; x < lines.getWidth(); x++) {
            if (lines.getPixel(x, middle) != CYAN) return x;
        }
        throw new AssertionError("no original over the lined layer");
    }

    @Test
    public void posterAppliesItsPresetMaskedToTheSource() throws Exception {
        int color = 0xFF3366CC;
        RetrowavePhotoMaker maker = open(1280, 1280, color);
        maker.findViewById(R.id.posterArt).performClick();
        assertEquals(View.VISIBLE, maker.findViewById(R.id.popartConfiguration).getVisibility());
        RecyclerView posters = maker.findViewById(R.id.popArtRecycler);
        // The pop-art list holds ten presets.
        assertEquals(10, posters.getAdapter().getItemCount());
        Bitmap before = shown(maker.collageView);
        TestImages.clickItem(posters, 2);
        Bitmap poster = nextPicture(maker, before);
        // Applies preset 2 straight to the full 1280 px source; because the source is one colour,
        // its centre (640,640) must match the centre of the half-size poster shown.
        Bitmap expected = new FilterProcessor().apply(maker.sourceBitmap, new FilterPresets().presets[2]);
        assertEquals(expected.getPixel(640, 640), poster.getPixel(poster.getWidth() / 2, poster.getHeight() / 2));
        assertEquals(maker.sourceBitmap.getWidth() / 2, poster.getWidth());
        assertEquals(View.VISIBLE, maker.findViewById(R.id.paramterPopArt).getVisibility());
    }

    @Test
    public void backgroundTapLoadsItAndBackClosesThePanelFirst() throws Exception {
        RetrowavePhotoMaker maker = open(1280, 1280, Color.RED);
        maker.findViewById(R.id.frameType).performClick();
        RecyclerView list = maker.findViewById(R.id.bgRecycler);
        assertEquals(new DefaultBackgrounds().getBackgrounds().length, list.getAdapter().getItemCount());
        Bitmap before = shown(maker.bgPhotoView);
        // The extra tap on the first child follows at once, before a layout pass; the wait below
        // accepts any bitmap that differs from before.
        TestImages.clickItem(list, 1);
        list.getChildAt(0).performClick();
        TestImages.idleUntil(() -> shown(maker.bgPhotoView) != before);
        assertTrue(TestImages.near(0xFFFF7828, shown(maker.bgPhotoView).getPixel(5, 5)));
        // The first back press only closes the background panel and restores the bottom bar; the
        // second finishes the activity.
        maker.onBackPressed();
        assertEquals(View.GONE, maker.findViewById(R.id.bgConfig).getVisibility());
        assertEquals(View.VISIBLE, maker.findViewById(R.id.bottom).getVisibility());
        assertFalse(maker.isFinishing());
        maker.onBackPressed();
        assertTrue(maker.isFinishing());
    }

    /**
     * Lists the PNGs named RETROGRAM plus digits in Pictures/RETROGRAM; listFiles returns null
     * when the folder is missing or is not a directory, and that becomes an empty array.
     */
    private static File[] savedPictures() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "RETROGRAM");
        File[] files = folder.listFiles((dir, name) -> name.matches("RETROGRAM\\d+\\.png"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void saveWritesThePngAndSaysSo() throws Exception {
        RetrowavePhotoMaker maker = open(1280, 1280, Color.RED);
        // A plain file where the folder goes makes the write fail, and the save says so.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "RETROGRAM");
        // Must succeed, which also proves that no folder of that name existed before.
        assertTrue(folder.createNewFile());
        // Sharing saves first, so the save hits the blocking file and fails, and the share layout
        // stays hidden.
        maker.findViewById(R.id.share).performClick();
        TestImages.idleUntil(() -> maker.getString(R.string.save_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, maker.findViewById(R.id.shareLayout).getVisibility());
        // Removes the blocking file so the next save can create the folder.
        assertTrue(folder.delete());

        int before = savedPictures().length;
        maker.findViewById(R.id.save).performClick();
        TestImages.idleUntil(() -> "Image saved".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one new matching file proves that the save wrote a single PNG.
        assertEquals(before + 1, savedPictures().length);
        assertEquals(View.GONE, maker.findViewById(R.id.shareLayout).getVisibility());
    }

    @Test
    public void shareSavesThenSendsToTheChosenApp() throws Exception {
        RetrowavePhotoMaker maker = open(1280, 1280, Color.RED);
        maker.findViewById(R.id.share).performClick();
        // The share layout appears only after the save behind it finishes.
        TestImages.idleUntil(() -> maker.findViewById(R.id.shareLayout).getVisibility() == View.VISIBLE);
        maker.findViewById(R.id.Instagram).performClick();
        // getNextStartedActivity removes the intent from the queue, so the later chooser check
        // sees only what Others starts.
        Intent send = shadowOf(maker).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send is pinned to one app's package and carries the saved image as its stream extra.
        assertEquals("com.instagram.android", send.getPackage());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        maker.findViewById(R.id.Others).performClick();
        TestImages.idleUntil(() -> {
            // peek leaves the intent queued while the wait polls for the chooser.
            Intent next = shadowOf(maker).peekNextStartedActivity();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction());
        });
    }

    @Test
    public void shareToAMissingAppSaysItIsNotInstalled() throws Exception {
        RetrowavePhotoMaker maker = open(1280, 1280, Color.RED);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents that
        // no registered activity resolves, so the targeted package counts as absent.
        shadowOf(maker.getApplication()).checkActivities(true);
        maker.shareToApp("com.whatsapp");
        // Runs the posted work so that the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("App not installed!", TestImages.latestToast());
    }
}
