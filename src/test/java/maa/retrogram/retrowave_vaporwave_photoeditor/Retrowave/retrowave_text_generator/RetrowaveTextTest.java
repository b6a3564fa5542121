/*
 * Drives the retrowave text generator and the ImageViewer it opens, under Robolectric. The first
 * test fills the three text fields and picks a background and a text style, checking the toast for
 * each missing input and then the extras handed to the viewer. The other tests build the viewer
 * directly through openViewer with fixed extras. They cover its controls (moving, resizing, colour
 * and stroke dialogs, fonts, the stroke style menu) and its save flow with the storage permission
 * and media scan broadcasts. Tests that call TestUrls.serveLocally get http image URLs answered
 * locally, and TestImages reads toasts, clicks list items and idles until asynchronous loads
 * finish.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.Retrowave.retrowave_text_generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.talririo.DefaultBackgrounds;
import app.talririo.ImageUrlList;
import de.hdodenhof.circleimageview.CircleImageView;
import maa.retrogram.retrowave_vaporwave_photoeditor.R;
import maa.retrogram.retrowave_vaporwave_photoeditor.TestImages;
import maa.retrogram.retrowave_vaporwave_photoeditor.TestUrls;
import maa.retrogram.retrowave_vaporwave_photoeditor.Views.MagicTextView;

/**
 * The qualifier fixes a 360 by 640 dp screen for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RetrowaveTextTest {

    @Test
    public void generateChecksTheFieldsAndTheChoicesThenOpensTheViewer() throws Exception {
        // setup() takes the activity through create, start and resume, so its views and adapters
        // exist before the test looks them up.
        RetrowaveText screen = Robolectric.buildActivity(RetrowaveText.class).setup().get();
        // Registered before any item is clicked, so the http image URLs the two lists load are
        // answered with the local PNG.
        TestUrls.serveLocally(screen);
        RecyclerView backgrounds = screen.findViewById(R.id.recyclerView_backgrounds);
        RecyclerView styles = screen.findViewById(R.id.recyclerView_txt);
        // Each list is expected to show one item per entry of its source array.
        assertEquals(new DefaultBackgrounds().getBackgrounds().length, backgrounds.getAdapter().getItemCount());
        assertEquals(new ImageUrlList().getImageUrls().length, styles.getAdapter().getItemCount());

        // With all three fields empty, generate is expected to stop at the fields check.
        screen.findViewById(R.id.buttongenerate).performClick();
        assertEquals(screen.getString(R.string.fill_all_fields), TestImages.latestToast());
        ((EditText) screen.findViewById(R.id.edtxt_one)).setText("one");
        ((EditText) screen.findViewById(R.id.edtxt_two)).setText("two");
        ((EditText) screen.findViewById(R.id.edtxt_three)).setText("three");
        // Fields filled but nothing picked yet, so the next check asks for a background and a text
        // choice.
        screen.findViewById(R.id.buttongenerate).performClick();
        assertEquals(screen.getString(R.string.select_bg_text), TestImages.latestToast());

        TestImages.clickItem(backgrounds, 0);
        TestImages.clickItem(styles, 0);
        // Both picks load images asynchronously, so the test waits until both preview image views
        // show a drawable before generating.
        TestImages.idleUntil(() -> ((ImageView) screen.findViewById(R.id.backgroundSelected)).getDrawable() != null
                && ((ImageView) screen.findViewById(R.id.txtselected)).getDrawable() != null);
        // With the texts and both choices set, generate starts ImageViewer instead of showing a
        // toast.
        screen.findViewById(R.id.buttongenerate).performClick();
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageViewer.class.getName(), viewer.getComponent().getClassName());
        // bg must be one of the default backgrounds; txt is only required to be present, its value
        // is not checked.
        assertTrue(Arrays.asList(new DefaultBackgrounds().getBackgrounds()).contains(viewer.getStringExtra("bg")));
        assertEquals("one", viewer.getStringExtra("textone"));
        assertEquals("two", viewer.getStringExtra("texttwo"));
        assertEquals("three", viewer.getStringExtra("textthree"));
        assertNotNull(viewer.getStringExtra("txt"));
        // The menu view is expected to finish the generator screen.
        screen.findViewById(R.id.menu).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Background index 1, the given text image path or URL, and three short texts, the same extras
     * the generator sends.
     */
    private static ImageViewer openViewer(String textImage) {
        Intent intent = new Intent()
                .putExtra("bg", new DefaultBackgrounds().getBackgrounds()[1])
                .putExtra("txt", textImage)
                .putExtra("textone", "top").putExtra("texttwo", "mid").putExtra("textthree", "end");
        return Robolectric.buildActivity(ImageViewer.class, intent).setup().get();
    }

    /**
     * Sends only ACTION_DOWN with no matching UP; the tests that use it check the effect right
     * after, so the buttons are expected to act on the down event.
     */
    private static void press(View button) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void arrowsColoursAndStrokeNeedASelectedText() {
        // A path that does not exist, so no text image loads and no text is expected to become
        // selected.
        ImageViewer viewer = openViewer("/no/such/text/image.png");
        shadowOf(Looper.getMainLooper()).idle();
        press(viewer.findViewById(R.id.left));
        assertEquals(viewer.getString(R.string.select_text), TestImages.latestToast());
        // The toast is reset before each button so a toast left by the previous button cannot
        // satisfy the assertion.
        for (int id : new int[]{R.id.textColor, R.id.strokeColor, R.id.strokeStyle}) {
            ShadowToast.reset();
            viewer.findViewById(id).performClick();
            assertEquals(viewer.getString(R.string.select_text), TestImages.latestToast());
        }
        // None of the colour or stroke buttons may open a dialog while nothing is selected.
        assertNull(ShadowDialog.getLatestDialog());
        ((SeekBar) viewer.findViewById(R.id.strokeWidth)).setProgress(10);
    }

    @Test
    public void viewerShowsTheTextsAndEditsTheSelectedOne() throws Exception {
        // Registered on the application's Glide before the viewer is built, since the viewer loads
        // the style image from an http URL.
        TestUrls.serveLocally(org.robolectric.RuntimeEnvironment.getApplication());
        ImageViewer viewer = openViewer(new ImageUrlList().getImageUrls()[0]);
        MagicTextView top = viewer.findViewById(R.id.top);
        MagicTextView center = viewer.findViewById(R.id.center);
        MagicTextView bottom = viewer.findViewById(R.id.bottom);
        // Selecting the center text and loading the background both happen asynchronously after
        // setup, so the test waits for both.
        TestImages.idleUntil(() -> viewer.selectedText == center
                && ((ImageView) viewer.findViewById(R.id.imgbg)).getDrawable() != null);
        // The third text arrives as end and is expected shown with its letters spaced apart.
        assertEquals("e n d", bottom.getText().toString());
        // The selected text is marked by a background drawable.
        assertNotNull(center.getBackground());

        // Idling just past the double-tap timeout lets the pending single-tap handling run, which
        // is expected to clear the marker.
        center.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
        assertNull(center.getBackground());

        // Two taps on the top text; afterwards it must be the selection and carry the marker.
        top.performClick();
        top.performClick();
        assertTrue(viewer.selectedText == top);
        assertNotNull(top.getBackground());
        float x = top.getX();
        // One press of the right arrow is expected to move the selected view 10 px, e.g. x from 20
        // to 30.
        press(viewer.findViewById(R.id.right));
        assertEquals(x + 10, top.getX(), 0.01f);
        float size = top.getTextSize();
        // One press grows the text by one scaledDensity in pixels, e.g. 20 px becomes 21 at
        // scaledDensity 1; the 0.5 tolerance allows for rounding.
        press(viewer.findViewById(R.id.icrease));
        assertEquals(size + viewer.getResources().getDisplayMetrics().scaledDensity, top.getTextSize(), 0.5f);

        ((SeekBar) viewer.findViewById(R.id.strokeWidth)).setProgress(10);
        // OK with no colour picked is expected to refuse with the please_color toast.
        viewer.findViewById(R.id.strokeColor).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(viewer.getString(R.string.please_color), TestImages.latestToast());
        viewer.findViewById(R.id.textColor).performClick();
        // Cell 10 of the picker's 15 is expected to be md_yellow_500, applied both to the text and
        // to the textColor swatch.
        TestImages.pickColor(ShadowDialog.getLatestDialog().findViewById(R.id.picker), 10);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(viewer.getColor(R.color.md_yellow_500), top.getCurrentTextColor());
        assertEquals(viewer.getColor(R.color.md_yellow_500), ((ColorDrawable) ((CircleImageView) viewer.findViewById(R.id.textColor)).getDrawable()).getColor());
        // The next dialog starts with no choice, so OK there does not reapply yellow.
        int stroke = top.getStrokeColor();
        viewer.findViewById(R.id.strokeColor).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(stroke, top.getStrokeColor());

        android.graphics.Typeface typeface = top.getTypeface();
        // Item 1 of the font list must give the text a different Typeface object.
        viewer.findViewById(R.id.font).performClick();
        TestImages.clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.listview), 1);
        assertTrue(typeface != top.getTypeface());

        // The three titles are compared as a set, so their order in the menu does not matter.
        viewer.findViewById(R.id.strokeStyle).performClick();
        android.widget.PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(new HashSet<>(Arrays.asList("Miter", "Bevel", "Round")), new HashSet<>(Arrays.asList(
                menu.getMenu().getItem(0).getTitle().toString(), menu.getMenu().getItem(1).getTitle().toString(),
                menu.getMenu().getItem(2).getTitle().toString())));
        // The listener is called directly with the round item; the test only requires that this
        // does not throw.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.round));
    }

    @Test
    public void saveWritesTheLayerOrAsksForStorage() throws Exception {
        ImageViewer viewer = openViewer(new ImageUrlList().getImageUrls()[0]);
        // Storage is not granted yet, so the first tap is expected to request
        // WRITE_EXTERNAL_STORAGE.
        viewer.findViewById(R.id.save).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(viewer).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1 with -1, which is PERMISSION_DENIED, is expected to show the
        // PermissionStorage toast.
        viewer.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertEquals(viewer.getString(R.string.PermissionStorage), TestImages.latestToast());
        // Once denied, the next tap says why and asks again.
        Object firstRequest = shadowOf(viewer).getLastRequestedPermission();
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        ShadowToast.reset();
        viewer.findViewById(R.id.save).performClick();
        assertEquals(viewer.getString(R.string.PermissionStorage), TestImages.latestToast());
        // A different request object than before shows that the permission was requested again.
        assertTrue(firstRequest != shadowOf(viewer).getLastRequestedPermission());

        // With the permission granted, save goes on to writing the file.
        shadowOf(viewer.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain file where the folder goes makes the write fail, and the save says so.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "RETROGRAM");
        assertTrue(folder.createNewFile());
        viewer.findViewById(R.id.save).performClick();
        // The result toast arrives asynchronously, so the test idles until the failure toast
        // appears.
        TestImages.idleUntil(() -> viewer.getString(R.string.save_failed).equals(TestImages.latestToast()));
        // With the blocking file gone, the next save can create the folder and write a
        // RETRO<digits>.png.
        assertTrue(folder.delete());
        viewer.findViewById(R.id.save).performClick();
        TestImages.idleUntil(() -> viewer.getString(R.string.save_image).equals(TestImages.latestToast()));
        // Kept to tell the first saved file from the second one below.
        File first = folder.listFiles((dir, name) -> name.matches("RETRO\\d+\\.png"))[0];

        // Each save's media scan names the file that this save wrote.
        Thread.sleep(5);
        // Clears the first success toast so the wait below only ends on the second save's toast.
        ShadowToast.reset();
        viewer.findViewById(R.id.save).performClick();
        TestImages.idleUntil(() -> viewer.getString(R.string.save_image).equals(TestImages.latestToast()));
        File[] saved = folder.listFiles((dir, name) -> name.matches("RETRO\\d+\\.png"));
        // Two distinct files are expected, so the second save did not reuse the first name.
        assertEquals(2, saved.length);
        // listFiles gives no order, so the new file is whichever entry is not the first one.
        File second = saved[0].equals(first) ? saved[1] : saved[0];
        List<String> scanned = new ArrayList<>();
        // Collects, in sending order, the path of every media scan broadcast the app sent.
        for (Intent broadcast : shadowOf(viewer.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())) scanned.add(broadcast.getData().getPath());
        }
        // Exactly two scans in save order, each naming its own file, so the failed save is
        // expected to send none.
        assertEquals(Arrays.asList(first.getAbsolutePath(), second.getAbsolutePath()), scanned);
    }
}
