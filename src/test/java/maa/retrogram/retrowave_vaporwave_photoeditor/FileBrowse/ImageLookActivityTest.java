/*
 * Drives the image preview screen under Robolectric. Before each test, a freshly written temporary
 * PNG is passed to the screen as the IMAGE_PATH extra. The tests then check the shown image, the
 * two-page banner, the editor chooser and the back behaviour. The done button swaps the main
 * layout for the chooser, whose two buttons launch the photo or animation editor with the same
 * path; those launches are read back from the shadow activity, and the editors are never run.
 * Images load asynchronously, so drawable checks first wait in TestImages.idleUntil.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.FileBrowse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.skyfishjy.library.RippleBackground;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;
import maa.retrogram.retrowave_vaporwave_photoeditor.Retrowave.RetrowaveAnimationMaker;
import maa.retrogram.retrowave_vaporwave_photoeditor.Retrowave.RetrowavePhotoMaker;
import maa.retrogram.retrowave_vaporwave_photoeditor.TestImages;
import ss.com.bannerslider.Slider;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ImageLookActivityTest {
    /**
     * Rebuilt by start before every test, so no state carries over from one test to the next.
     */
    private ImageLookActivity activity;
    /**
     * Absolute path of the temporary image; the chooser test compares each launched intent's
     * IMAGE_PATH extra against it.
     */
    private String path;

    @Before
    public void start() throws Exception {
        // createTempFile gives each run a distinct file name, so an earlier run's image is never
        // reused.
        File image = TestImages.writePng(File.createTempFile("look", ".png"));
        path = image.getAbsolutePath();
        // setup() runs create, start and resume, so the views exist before any test looks them up.
        activity = Robolectric.buildActivity(ImageLookActivity.class,
                new Intent().putExtra("IMAGE_PATH", path)).setup().get();
    }

    @Test
    public void showsThePickedImageAndRunsTheRipple() throws Exception {
        ImageView pinch = activity.findViewById(R.id.piv_pinch_image_view_look);
        ImageView preview = activity.findViewById(R.id.user);
        // Both image views get their drawables later; waiting for both avoids reading a null
        // drawable.
        TestImages.idleUntil(() -> pinch.getDrawable() != null && preview.getDrawable() != null);
        android.graphics.Bitmap shown = ((BitmapDrawable) pinch.getDrawable()).getBitmap();
        // Sampling the middle pixel checks the decoded content, not just that some bitmap arrived;
        // the written image is expected to be red there.
        assertEquals(android.graphics.Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertTrue(((RippleBackground) activity.findViewById(R.id.Capture_ripple)).isRippleAnimationRunning());
    }

    @Test
    public void bannerPagesShowTheBitmapAndTheGif() throws Exception {
        activity.findViewById(R.id.done).performClick();
        Slider slider = activity.findViewById(R.id.banner_slider1);
        // The page count is known at once, but the page drawables arrive later, hence the wait for
        // a BitmapDrawable on page 0 and a Glide GifDrawable on page 1.
        assertEquals(2, slider.getAdapter().getCount());
        TestImages.idleUntil(() -> slider.getChildCount() == 2
                && ((ImageView) slider.getChildAt(0)).getDrawable() instanceof BitmapDrawable
                && ((ImageView) slider.getChildAt(1)).getDrawable() instanceof com.bumptech.glide.load.resource.gif.GifDrawable);
        // With two pages the valid indices are 0 and 1; moving to 1 shows the second page is
        // reachable.
        slider.setCurrentItem(1);
        assertEquals(1, slider.getCurrentItem());
    }

    @Test
    public void chooserOpensEitherEditorWithThePath() {
        activity.findViewById(R.id.done).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chooserLinear).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main).getVisibility());
        // getNextStartedActivity consumes each recorded intent, so the second click's intent is
        // read next on its own.
        activity.findViewById(R.id.itv_photo_main).performClick();
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(RetrowavePhotoMaker.class.getName(), photo.getComponent().getClassName());
        assertEquals(path, photo.getStringExtra("IMAGE_PATH"));
        activity.findViewById(R.id.itv_gif_main).performClick();
        Intent gif = shadowOf(activity).getNextStartedActivity();
        assertEquals(RetrowaveAnimationMaker.class.getName(), gif.getComponent().getClassName());
        assertEquals(path, gif.getStringExtra("IMAGE_PATH"));
        // The title extra is checked only on the animation editor launch.
        assertEquals("RETROGRAM", gif.getStringExtra("title"));
    }

    @Test
    public void backClosesTheChooserFirstThenTheScreen() {
        activity.findViewById(R.id.done).performClick();
        // Close hides the chooser and restores the main layout without finishing; only the
        // following back press finishes the screen.
        activity.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.chooserLinear).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main).getVisibility());
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backIconFinishes() {
        // The back icon finishes at once, with the chooser never opened.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
