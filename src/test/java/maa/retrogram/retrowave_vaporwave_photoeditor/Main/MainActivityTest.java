/*
 * Exercises the main menu screen. This covers the logo fade-in, the gallery and camera flows
 * through the permission check, cropping and the hand-off to the image preview, and the store,
 * terms, settings, text and pro links. The permission rationale and denial paths are covered too.
 * start grants every media, camera and storage permission, so the pick or capture intent shows up
 * as the activity's next start-for-result. Each flow is then driven by hand: a result is fed back
 * with receiveResult, the crop screen is built from the recorded intent, and its result intent is
 * passed back in turn.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.karumi.dexter.DexterActivity;
import com.karumi.dexter.PermissionToken;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import maa.retrogram.retrowave_vaporwave_photoeditor.FileBrowse.ImageLookActivity;
import maa.retrogram.retrowave_vaporwave_photoeditor.R;
import maa.retrogram.retrowave_vaporwave_photoeditor.Retrowave.retrowave_text_generator.RetrowaveText;
import maa.retrogram.retrowave_vaporwave_photoeditor.TestImages;
import maa.retrogram.retrowave_vaporwave_photoeditor.Utils.SettingsPage;
import maa.retrogram.retrowave_vaporwave_photoeditor.cropper.CropImage;
import maa.retrogram.retrowave_vaporwave_photoeditor.cropper.CropImageActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // All six permissions are granted up front so Dexter skips its prompt;
        // deniedCameraStartsNoCapture revokes CAMERA again to reach the prompt path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The activity is rebuilt after the grants, so its first permission check already sees
        // them.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** With the permissions granted, Dexter hands straight on to the listener. */
    private Intent passPermissionCheck() {
        // Idling the main looper lets any posted permission callback run before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the intent is returned and the request code is dropped; callers that need the code
        // use nextForResult.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /**
     * Returns null once nothing more was started for result, which ends the draining loop in
     * deniedCameraStartsNoCapture.
     */
    private ShadowActivity.IntentForResult nextForResult() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void menuShowsAfterTheLogoFadesIn() {
        View menu = activity.findViewById(R.id.allBtns);
        // The menu is checked only after two seconds of virtual time, the wait that lets the logo
        // fade finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.topbtns).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.terms).getVisibility());
    }

    @Test
    public void effectPicksCropsAndHandsThePathToTheImageLookScreen() throws Exception {
        activity.findViewById(R.id.itv_effect_main).performClick();
        Intent pick = passPermissionCheck();
        assertEquals("image/*", pick.getType());
        // The picked PNG is written to the app cache, so the file URI fed back as the pick result
        // points at a real, readable image.
        File picked = TestImages.writePng(new File(activity.getCacheDir(), "picked.png"));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = nextForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);

        // The crop screen runs as its own activity from the recorded intent; crop_done sets its
        // result, which is then handed back to the main activity manually.
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        cropScreen.findViewById(R.id.crop_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());

        Intent look = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageLookActivity.class.getName(), look.getComponent().getClassName());
        // A non-empty file at the passed path shows the crop result was actually written, not just
        // named.
        File cropped = new File(look.getStringExtra("IMAGE_PATH"));
        assertTrue(cropped.length() > 0);
    }

    @Test
    public void cameraCapturesCropsAndHandsThePathToTheImageLookScreen() throws Exception {
        activity.findViewById(R.id.itv_camera_main).performClick();
        Intent capture = passPermissionCheck();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent must carry an output URI; the test writes the photo there itself, as
        // a camera app would, and returns an empty result intent.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        // An 80 by 120 blue image: because it is taller than wide and blue, the later
        // height-over-width and blue-pixel checks prove the captured file was the one cropped.
        File shot = TestImages.writePng(new File(activity.getCacheDir(), "shot.png"), 80, 120, Color.BLUE);
        try (FileOutputStream out = (FileOutputStream) activity.getContentResolver().openOutputStream(output)) {
            out.write(java.nio.file.Files.readAllBytes(shot.toPath()));
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult crop = nextForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);

        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        cropScreen.findViewById(R.id.crop_done).performClick();
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());

        Intent look = shadowOf(activity).getNextStartedActivity();
        assertNotNull(look);
        assertEquals(ImageLookActivity.class.getName(), look.getComponent().getClassName());
        Bitmap cropped = BitmapFactory.decodeFile(look.getStringExtra("IMAGE_PATH"));
        assertNotNull(cropped);
        assertTrue(cropped.getHeight() > cropped.getWidth());
        assertTrue(TestImages.contains(cropped, Color.BLUE));
    }

    @Test
    public void cancelledCropReturnsCanceled() throws Exception {
        File picked = TestImages.writePng(new File(activity.getCacheDir(), "p.png"));
        // Starts the crop screen directly through the builder, skipping the pick flow, so only the
        // cancel path is exercised.
        CropImage.activity(Uri.fromFile(picked)).setAutoZoomEnabled(false).start(activity);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, nextForResult().intent).setup().get();
        crop.findViewById(R.id.crop_cancel).performClick();
        // Cancel must report RESULT_CANCELED and finish; no result intent is looked at.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void rateOpensTheStorePageAndTermsTheBrowser() {
        activity.findViewById(R.id.rate).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());
        activity.findViewById(R.id.terms).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void rateFallsBackToTheWebStoreWithoutAStoreApp() {
        // With checkActivities on, the market URI finds no handler; registering a ResolveInfo for
        // the web store URI gives the fallback a target, and the click must start that intent.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        activity.findViewById(R.id.rate).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void settingsRetroTextAndProOpenTheirScreens() {
        activity.findViewById(R.id.settings).performClick();
        assertEquals(SettingsPage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.itv_retrotxt_main).performClick();
        assertEquals(RetrowaveText.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.proVersion).performClick();
        assertEquals(ProActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionRationaleOpensTheAppSettingsAndEndsTheRequest() {
        List<String> calls = new ArrayList<>();
        // Recording token: each listener call appends "continue" or "cancel", so the list shows
        // both what was called and in what order.
        PermissionToken token = new PermissionToken() {
            @Override
            public void continuePermissionRequest() {
                calls.add("continue");
            }

            @Override
            public void cancelPermissionRequest() {
                calls.add("cancel");
            }
        };
        new GalleryPermissionListener(activity).onPermissionRationaleShouldBeShown(null, token);
        new CameraPermissionListener(activity).onPermissionRationaleShouldBeShown(null, token);
        // Both the gallery and the camera listener must cancel the request rather than continue
        // it.
        assertEquals(List.of("cancel", "cancel"), calls);
        ShadowActivity.IntentForResult settings = nextForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The settings screen is started for result with request code 123 and a package: URI
        // naming this app.
        assertEquals(123, settings.requestCode);
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());
    }

    @Test
    public void deniedCameraStartsNoCapture() {
        // With CAMERA revoked, Dexter starts its prompt activity through the application rather
        // than the main activity, so the intent is read from the application's shadow.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.itv_camera_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The prompt is built from that intent and answered with a denial for CAMERA.
        DexterActivity prompt = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        prompt.onRequestPermissionsResult(42, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult next;
        // Drains every recorded start-for-result; none may be an image capture, and a null from
        // nextForResult ends the loop.
        while ((next = nextForResult()) != null) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, next.intent.getAction());
        }
    }
}
