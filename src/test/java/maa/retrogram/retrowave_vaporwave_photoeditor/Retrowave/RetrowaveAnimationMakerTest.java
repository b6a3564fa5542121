/*
 * Tests the animated editor, which lays the user's image over a looping background GIF and saves
 * the result as an animated GIF. start writes a 1280 by 1280 red image, opens the editor with it
 * and the title RETROGRAM, then waits until sourceBitmap is set. Tests reach views by id and also
 * read the imageView, frameSheet and sourceBitmap fields directly; shown() takes the bitmap
 * currently displayed. The cases are the default GIF, the GIF picker sheet, the lines-box shadow
 * offset, the shared editing tools with back navigation, and saving, both failed and successful.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.Retrowave;

import static maa.retrogram.retrowave_vaporwave_photoeditor.TestImages.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.talririo.DefaultBackgrounds;
import maa.retrogram.retrowave_vaporwave_photoeditor.R;
import maa.retrogram.retrowave_vaporwave_photoeditor.TestImages;
import maa.retrogram.retrowave_vaporwave_photoeditor.Utils.sticker.StickerView;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RetrowaveAnimationMakerTest {
    private RetrowaveAnimationMaker maker;
    private GifImageView background;

    @Before
    public void start() throws Exception {
        // A large square source, so the display scaling checked in the first test is visible.
        File image = TestImages.writePng(File.createTempFile("gif", ".png"), 1280, 1280, Color.RED);
        maker = Robolectric.buildActivity(RetrowaveAnimationMaker.class, new Intent()
                .putExtra("IMAGE_PATH", image.getAbsolutePath()).putExtra("title", "RETROGRAM")).setup().get();
        // Editor views depend on the decoded source; waiting for sourceBitmap keeps the assertions
        // from racing the load.
        TestImages.idleUntil(() -> maker.sourceBitmap != null);
        background = maker.findViewById(R.id.bg);
    }

    @Test
    public void showsTheCroppedImageOverTheAnimatedDefaultGif() {
        // The 1280 px source is shown 640 px wide, half its width, in this screen configuration.
        assertEquals(640, shown(maker.imageView).getWidth());
        assertEquals("RETROGRAM", ((TextView) maker.findViewById(R.id.dev)).getText().toString());
        assertEquals(View.GONE, maker.findViewById(R.id.aspect).getVisibility());
        GifDrawable gif = (GifDrawable) background.getDrawable();
        // The default background has three frames; 150 ms of virtual time must move it to frame 1,
        // showing the animation really advances on the looper and is not just flagged as running.
        assertEquals(3, gif.getNumberOfFrames());
        assertTrue(gif.isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(1, gif.getCurrentFrameIndex());
    }

    @Test
    public void gifSheetTapPlaysTheChosenGifAndAddTakesOnlyGifFiles() throws Exception {
        maker.findViewById(R.id.frameType).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = maker.frameSheet.getView();
        RecyclerView list = sheet.findViewById(R.id.rvEmoji);
        // One row per default GIF URL, so the sheet stays in step with DefaultBackgrounds.
        assertEquals(new DefaultBackgrounds().getGifUrls().length, list.getAdapter().getItemCount());
        GifDrawable before = (GifDrawable) background.getDrawable();
        // Row 1 must load a two-frame GIF, unlike the three-frame default; the wait compares
        // drawable identity with the one shown before.
        TestImages.clickItem(list, 1);
        TestImages.idleUntil(() -> background.getDrawable() != before);
        GifDrawable chosen = (GifDrawable) background.getDrawable();
        assertEquals(2, chosen.getNumberOfFrames());
        assertTrue(chosen.isRunning());

        maker.findViewById(R.id.frameType).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        maker.frameSheet.getView().findViewById(R.id.addGIF).performClick();
        // A PNG returned from the add picker must be rejected with the select_gif toast and must
        // leave the current background unchanged.
        Intent pick = shadowOf(maker).getNextStartedActivityForResult().intent;
        File png = TestImages.writePng(new File(maker.getCacheDir(), "still.png"));
        shadowOf(maker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertEquals(maker.getString(R.string.select_gif), TestImages.latestToast());
        assertTrue(background.getDrawable() == chosen);

        File gif = new File(maker.getCacheDir(), "picked.gif");
        // The raw gif_srco resource is copied to a real file so it can be returned as a file URI;
        // this time it must be accepted as a three-frame background.
        try (java.io.InputStream in = maker.getResources().openRawResource(R.drawable.gif_srco)) {
            java.nio.file.Files.copy(in, gif.toPath());
        }
        // Starts the picker directly through onAddRequested(true) rather than through the sheet.
        maker.onAddRequested(true);
        pick = shadowOf(maker).getNextStartedActivityForResult().intent;
        shadowOf(maker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gif)));
        assertNotSame(chosen, background.getDrawable());
        assertEquals(3, ((GifDrawable) background.getDrawable()).getNumberOfFrames());
    }

    /**
     * The lines box alone gives the shadow: the picture sits the border width plus 10 px past the
     * black lined copy, which widens the preview by as much, on the duotone and pop-art paths.
     */
    @Test
    public void linesBoxAloneShiftsThePictureTenPixelsPastTheBorder() throws Exception {
        // Expected shift is border width plus 10: 25 + 10 = 35 on the duotone path and 15 + 10 =
        // 25 on pop art.
        assertEquals(25 + 10, shadowShift(R.id.framecolor, R.id.duoToneRecycler, R.id.IVLinesMask));
        assertEquals(15 + 10, shadowShift(R.id.posterArt, R.id.popArtRecycler, R.id.IVLinesMaskPopArt));
    }

    /**
     * Opens the panel, applies the first preset, ticks the lines box and returns how many pixels
     * the preview grew; each step waits for a new bitmap because effects land later.
     */
    private int shadowShift(int button, int list, int box) throws Exception {
        maker.findViewById(button).performClick();
        Bitmap before = shown(maker.imageView);
        TestImages.clickItem(maker.findViewById(list), 0);
        TestImages.idleUntil(() -> shown(maker.imageView) != before);
        Bitmap plain = shown(maker.imageView);
        ((CheckBox) maker.findViewById(box)).setChecked(true);
        TestImages.idleUntil(() -> shown(maker.imageView) != plain);
        // Back closes the panel, so the next call starts again from the main tool bar.
        maker.onBackPressed();
        return shown(maker.imageView).getWidth() - plain.getWidth();
    }

    @Test
    public void editorToolsWorkAsInThePhotoMakerAndBackClosesThePanel() throws Exception {
        maker.findViewById(R.id.framecolor).performClick();
        Bitmap before = shown(maker.imageView);
        TestImages.clickItem(maker.findViewById(R.id.duoToneRecycler), 0);
        TestImages.idleUntil(() -> shown(maker.imageView) != before);
        // While a panel is open the bottom bar is invisible; back hides the panel and shows the
        // bar again without finishing.
        assertEquals(View.INVISIBLE, maker.findViewById(R.id.bottom).getVisibility());
        maker.onBackPressed();
        assertEquals(View.GONE, maker.findViewById(R.id.duoToneConfig).getVisibility());
        assertEquals(View.VISIBLE, maker.findViewById(R.id.bottom).getVisibility());

        // With the alpha panel open and the sticker deleted, rotate and clone do nothing.
        Bitmap block = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        block.eraseColor(Color.BLUE);
        // A 100 by 60 blue block is added as a sticker; its mapped corners, stored as x,y pairs,
        // give the tap targets below.
        maker.addStickerBitmap(block);
        StickerView stickers = maker.findViewById(R.id.sticker_view);
        float[] c = stickers.getCurrentSticker().getMappedCorners();
        // The corner at c[4],c[5] opens the alpha panel and the one at c[0],c[1] removes the
        // sticker.
        StickerToolsTest.tap(stickers, c[4], c[5]);
        assertEquals(View.VISIBLE, maker.findViewById(R.id.alphaLL).getVisibility());
        StickerToolsTest.tap(stickers, c[0], c[1]);
        maker.findViewById(R.id.rotateSticker).performClick();
        maker.findViewById(R.id.cloneSticker).performClick();
        assertTrue(stickers.getCurrentSticker() == null);

        // The stroke text dialog builds a text sticker from "GIF" with the first stroke style, and
        // OK must leave it as the current sticker.
        maker.findViewById(R.id.strk).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText("GIF");
        TestImages.clickItem(dialog.findViewById(R.id.strokeStyle), 0);
        dialog.findViewById(R.id.ok).performClick();
        assertNotNull(stickers.getCurrentSticker());
        float x = stickers.getCurrentSticker().getMappedCenter()[0], y = stickers.getCurrentSticker().getMappedCenter()[1];
        // Two taps on the sticker centre must leave the sticker view with no icons.
        StickerToolsTest.tap(stickers, x, y);
        StickerToolsTest.tap(stickers, x, y);
        assertTrue(stickers.getIcons().isEmpty());
        // With no panel open, back finishes the editor.
        assertFalse(maker.isFinishing());
        maker.onBackPressed();
        assertTrue(maker.isFinishing());
    }

    @Test
    public void saveWritesAnAnimatedGifWithOneFramePerBackgroundFrame() throws Exception {
        // A plain file where the folder goes makes the write fail: no GIF is scanned, and the save
        // says so.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "RETROGRAM");
        // createNewFile succeeds only if nothing named RETROGRAM existed, and the plain file then
        // takes the folder's place.
        assertTrue(folder.createNewFile());
        maker.findViewById(R.id.save).performClick();
        // Each save goes through the dialog's lowFast option.
        ShadowDialog.getLatestDialog().findViewById(R.id.lowFast).performClick();
        TestImages.idleUntil(() -> maker.getString(R.string.save_failed).equals(TestImages.latestToast()));
        assertTrue(folder.delete());
        // A failed save must send no media-scan broadcast.
        assertTrue(shadowOf(maker.getApplication()).getBroadcastIntents().isEmpty());

        maker.findViewById(R.id.save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lowFast).performClick();
        TestImages.idleUntil(() -> maker.getString(R.string.gif_saved).equals(TestImages.latestToast()));
        // Saved names are RETROGRAM, digits, then .gif; exactly one must exist after the single
        // successful save.
        File[] gifs = folder.listFiles((dir, name) -> name.matches("RETROGRAM\\d+\\.gif"));
        assertEquals(1, gifs.length);
        // The JDK's ImageIO GIF reader checks the file apart from Android: it must hold three
        // frames.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(gifs[0]));
        assertEquals(3, reader.getNumImages(true));
        // GIF delays are in hundredths of a second; frames 0 to 2 are expected to carry 10, 20 and
        // 30.
        int[] delays = {10, 20, 30};
        for (int i = 0; i < 3; i++) {
            IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
            IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
            assertEquals(String.valueOf(delays[i]), control.getAttribute("delayTime"));
        }
        // The last broadcast must be the media-scanner request carrying the saved file's URI.
        Intent scan = shadowOf(maker.getApplication()).getBroadcastIntents().get(shadowOf(maker.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(Uri.fromFile(gifs[0]), scan.getData());
    }
}
