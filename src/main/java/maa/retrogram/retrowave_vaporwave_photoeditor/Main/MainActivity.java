/*
 * Acts as the app's home screen: it requests runtime permissions, picks or captures an image,
 * crops it and hands the result to the image look screen. A tap on the effect or camera option
 * runs a Dexter check with requiredPermissions(); the listener then starts the shared MediaPicker
 * with request code 1 or 2. Picked images come back through onActivityResult to onImagePicked,
 * which opens the crop screen. Its result (code 203) is turned into a file path for
 * ImageLookActivity. In parallel, onCreate starts the consent flow: refresh consent info, load the
 * form if one is available, and show it while consent is still required. The menu only becomes
 * visible after the logo's fade-in ends.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.Main;

import android.animation.Animator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.UriUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.ironsource.mediationsdk.IronSource;
import com.karumi.dexter.Dexter;

import com.blankj.utilcode.util.StringUtils;
import theme.ThemeInitializer;

import app.talririo.FileStorage;
import app.talririo.MediaPicker;
import app.talririo.StoreHelper;

import java.io.File;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;
import maa.retrogram.retrowave_vaporwave_photoeditor.FileBrowse.ImageLookActivity;
import maa.retrogram.retrowave_vaporwave_photoeditor.Retrowave.retrowave_text_generator.RetrowaveText;
import maa.retrogram.retrowave_vaporwave_photoeditor.Utils.SettingsPage;
import maa.retrogram.retrowave_vaporwave_photoeditor.cropper.CropImage;

import locale.LocaleWrapper;

import base.BaseActivity;

public class MainActivity extends BaseActivity {
    private final String logTag = getClass().getSimpleName();

    /**
     * Set in requestConsentInfo before any consent callback can run; the load and dismiss handlers
     * read it.
     */
    private ConsentInformation consentInfo;
    private ConsentForm consentForm;

    private LinearLayout effectButton;
    private LinearLayout cameraButton;
    ImageView logoImage;

    LinearLayout allButtons, retroTextLayout;
    RelativeLayout topButtons;
    TextView galleryText, cameraText, retroText, termsText;

    ImageView rateButton, settingsButton;
    private ImageView proBadge;
    MediaPicker imagePicker;

    /**
     * Built at construction, so it already exists when initViews attaches it to both option
     * buttons.
     */
    private View.OnClickListener optionListener = this::onOptionClicked;

    /**
     * On API 33 and above, the granular media permissions plus camera are requested; below that,
     * external storage read/write plus camera. Both sets go to the same Dexter call.
     */
    private String[] requiredPermissions() {
        if ((Build.VERSION.SDK_INT) >= 33) {
            return new String[]{
                    android.Manifest.permission.READ_MEDIA_AUDIO,
                    android.Manifest.permission.READ_MEDIA_IMAGES,
                    android.Manifest.permission.READ_MEDIA_VIDEO,
                    android.Manifest.permission.CAMERA};
        } else {
            return new String[]{
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.CAMERA};
        }
    }


    private void initViews() {
        // The interstitial ad unit is initialised with the app key from resources when the views
        // are set up.
        IronSource.init(this, StringUtils.getString(R.string.is_app_key), IronSource.AD_UNIT.INTERSTITIAL);

        termsText = findViewById(R.id.terms);
        retroTextLayout = findViewById(R.id.itv_retrotxt_main);
        rateButton = findViewById(R.id.rate);
        settingsButton = findViewById(R.id.settings);
        effectButton =findViewById(R.id.itv_effect_main);
        effectButton.setOnClickListener(optionListener);
        cameraButton = findViewById(R.id.itv_camera_main);
        cameraButton.setOnClickListener(optionListener);
        galleryText = findViewById(R.id.txtgallery);
        cameraText = findViewById(R.id.txtcamera);
        retroText = findViewById(R.id.txtretro);
        allButtons = findViewById(R.id.allBtns);
        topButtons = findViewById(R.id.topbtns);
        logoImage = findViewById(R.id.logo);
        // Shared with the permission listeners, which reach it through the activity; handleResult
        // later uses the same instance.
        imagePicker = new MediaPicker();
        proBadge = findViewById(R.id.proVersion);
        // The badge starts hidden, although showMenu still plays its shake and onCreate gives it a
        // click handler.
        proBadge.setVisibility(View.GONE);

    }
    /**
     * The status read is discarded. Reloading sends control back to onConsentFormLoaded, which
     * shows the form again only while the status is still REQUIRED.
     */
    private void onConsentFormDismissed(@Nullable FormError formError) {
        consentInfo.getConsentStatus();
        loadConsentForm();
    }
    private static void onConsentLoadError(FormError error) {
    }

    public void loadConsentForm() {
        UserMessagingPlatform.OnConsentFormLoadSuccessListener onConsentFormLoadSuccess = this::onConsentFormLoaded;
        UserMessagingPlatform.loadConsentForm(this, onConsentFormLoadSuccess, MainActivity::onConsentLoadError);
    }
    /**
     * The form is kept in a field but shown only when the status is REQUIRED; otherwise loading
     * has no visible effect.
     */
    private void onConsentFormLoaded(ConsentForm consentForm) {
        this.consentForm = consentForm;
        if (consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            ConsentForm.OnConsentFormDismissedListener consentFormDismissedListener = this::onConsentFormDismissed;
            consentForm.show(this, consentFormDismissedListener);
        }
    }

    /**
     * The two ids are checked separately; a view with neither id does nothing. The gallery
     * listener proceeds whatever was denied, while the camera listener stops if camera was
     * refused.
     */
    private void onOptionClicked(View view) {
        if (view.getId() == R.id.itv_effect_main) {
            Dexter.withContext(getApplicationContext())
                    .withPermissions(requiredPermissions())
                    .withListener(new GalleryPermissionListener(this)).check();
        }
        if (view.getId() == R.id.itv_camera_main) {
            Dexter.withContext(getApplicationContext())
                    .withPermissions(requiredPermissions())
                    .withListener(new CameraPermissionListener(this)).check();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeInitializer.apply(this);
        setContentView(R.layout.main);
        // Must run before the typeface lines, because the text views are assigned there.
        initViews();

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/LEMONMILK-RegularItalic.otf");

        galleryText.setTypeface(font);
        cameraText.setTypeface(font);

        // The buttons, top bar and terms stay in their layout state until the fade-in's end
        // callback runs showMenu.
        YoYo.with(Techniques.FadeIn).onEnd(this::showMenu).playOn(logoImage);
        termsText.setOnClickListener(this::openPrivacyPolicy);
        rateButton.setOnClickListener(this::rateApp);
        settingsButton.setOnClickListener(this::openSettings);
        retroTextLayout.setOnClickListener(this::openRetroText);
        proBadge.setOnClickListener(this::openProPage);

        // Runs last, so the consent dialog can appear over a fully built screen.
        requestConsentInfo();

    }

    private void showMenu(Animator animation) {
        allButtons.setVisibility(View.VISIBLE);
        topButtons.setVisibility(View.VISIBLE);
        termsText.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.Shake).repeat(1).playOn(proBadge);

    }

    private void openPrivacyPolicy(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://photoeditor-apps.example/privacypolicy.html")));
    }

    /**
     * Tries the store app's market scheme first; if no activity handles it, the same page is
     * opened through the web URL.
     */
    private void rateApp(View view) {
        try {
            startActivity(this.buildStoreIntent("market://details", getPackageName()));
        } catch (ActivityNotFoundException exception) {
            startActivity(this.buildStoreIntent("https://play.google.com/store/apps/details", getPackageName()));
        }
    }

    private Intent buildStoreIntent(String baseUrl, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", baseUrl, packageName)));
        // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        return intent;
    }

    private void requestConsentInfo() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInfo = UserMessagingPlatform.getConsentInformation(this);
        // On success, the form is loaded only if one is available; update errors are ignored.
        consentInfo.requestConsentInfoUpdate(this, params, this::loadConsentFormIfAvailable, MainActivity::onConsentUpdateError);
    }

    private void loadConsentFormIfAvailable() {
        if (consentInfo.isConsentFormAvailable()) {
            loadConsentForm();
        }
    }

    private static void onConsentUpdateError(FormError error) {
    }

    /**
     * Writes to a private preferences file named "SHARED_PREFS_CROP" with apply(), so the write
     * happens asynchronously.
     */
    private void saveBoolPreference(final String key, final boolean value) {
        final SharedPreferences.Editor prefsEditor = getSharedPreferences("SHARED_PREFS_CROP", MODE_PRIVATE).edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.apply();
    }

    /**
     * Auto-zoom is turned off for the crop screen, and its result returns to onActivityResult with
     * code 203.
     */
    private void startCrop(final Uri imageUri) {
        CropImage.activity(imageUri).setAutoZoomEnabled(false).start(MainActivity.this);
        // Stored right after the crop screen is launched; nothing in this class reads it.
        saveBoolPreference("CROP_KEY", false);
    }

    private void openEffect(final Uri uri) {
        Intent intent = new Intent(this, ImageLookActivity.class);
        // The cropped Uri is turned into a File so that ImageLookActivity gets a plain path.
        intent.putExtra("IMAGE_PATH", UriUtils.uri2File(uri).getAbsolutePath());
        startActivity(intent);
    }

    protected void onActivityResult(int reqCode, int result, Intent data) {
        super.onActivityResult(reqCode, result, data);
        // Only successful results are routed. A cancel is just logged, and any other result code
        // is ignored.
        if (result == Activity.RESULT_OK) {
            // 203: result of the crop screen
            if ((reqCode == 203)) {
                // The crop result of the effect and camera flows alike opens the image look screen.
                final Uri resultUri = CropImage.getActivityResult(data).getUri();
                openEffect(resultUri);
            } else
                imagePicker.handleResult(reqCode, result, data, this, this::onImagePicked);
        } else if (result == Activity.RESULT_CANCELED) {
            Log.d("RESULT_CANCELED", "OnBackPressed");
        }
    }

    /**
     * Only source types 1 and 2 lead to cropping; any other value drops the picked image. The file
     * and mime type are not used.
     */
    private void onImagePicked(File file, final Uri source, final String mimeType, int sourceType) {
        if (sourceType == 1 || sourceType == 2) {
            startCrop(source);
        }
    }

    private void openSettings(View view) {
        startActivity(new Intent(MainActivity.this, SettingsPage.class));
    }

    private void openRetroText(View view) {
        startActivity(new Intent(MainActivity.this, RetrowaveText.class));
    }

    private void openProPage(View view) {
        StoreHelper.openProActivity(this);
    }

    /**
     * Applies the locale wrapper before the activity's resources are used.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleWrapper.wrap(base));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared file storage is released when the home screen is destroyed.
        FileStorage.release();
    }
}
