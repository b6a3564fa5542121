/*
 * Shows a chosen image full-size and lets the user send its path on to either the photo editor or
 * the animation maker. The path comes in as the "IMAGE_PATH" extra. Glide decodes it once, and the
 * same bitmap goes into both the pinch-zoom view and the small preview. The done button swaps the
 * main layout for a chooser panel, and its two options forward the same path to the next screen.
 * Back handling undoes the chooser first and only then closes the activity.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.FileBrowse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.skyfishjy.library.RippleBackground;

import theme.ThemeInitializer;

import app.talririo.GlideImageLoader;
import helpers.ShowCase;

import app.filterpicker.DrawablePagerProvider;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;
import maa.retrogram.retrowave_vaporwave_photoeditor.Normal.PinchImageView;
import maa.retrogram.retrowave_vaporwave_photoeditor.Retrowave.RetrowaveAnimationMaker;
import maa.retrogram.retrowave_vaporwave_photoeditor.Retrowave.RetrowavePhotoMaker;

import ss.com.bannerslider.Slider;

import locale.LocaleWrapper;

import base.BaseActivity;

public class ImageLookActivity extends BaseActivity {

    /**
     * Gets the decoded bitmap only once Glide's load finishes, so it stays empty until then.
     */
    private PinchImageView pinchImageView;
    ImageView backButton;
    ImageView doneButton;
    ImageView manualButton;
    RelativeLayout chooserLayout;
    LinearLayout photoLayout, gifLayout;
    RelativeLayout mainLayout;
    /**
     * Read once in onCreate and reused unchanged by both chooser options.
     */
    String imagePath;
    RippleBackground rippleBackground;
    Slider bannerSlider;

    ShowCase showCase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated views pick it up.
        ThemeInitializer.apply(this);
        setContentView(R.layout.activity_image_look);
        initViews();

        final ImageView close = findViewById(R.id.close);
        // Close goes through onBackPressed, so with the chooser open it only hides the chooser,
        // unlike the back button, which finishes at once.
        close.setOnClickListener(this::goBack);
        setUpScreen();

        // Sent by MainActivity as a String, so the Serializable cast holds; if the extra is
        // missing, the path is null.
        imagePath = (String) this.getIntent().getSerializableExtra("IMAGE_PATH");

        final ImageView previewImageView = findViewById(R.id.user);

        // Loads with the application context and a 1280x1280 target, so the decoded bitmap is
        // sized for that box rather than at full resolution. The callback fills both views.
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(imagePath)
                .into(new CustomTarget<Bitmap>(1280,1280) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        pinchImageView.setImageBitmap(resource);
                        previewImageView.setImageBitmap(resource);
                    }

                    // Nothing is reset here, so the views keep the last bitmap they were given.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });

        showCase = new ShowCase();
        showCase.init(getApplicationContext(), "ShowCase");
        // Unlike close, this skips the chooser check and ends the activity directly.
        backButton.setOnClickListener(this::closeActivity);
        DrawablePagerProvider drawablePagerProvider = new DrawablePagerProvider();
        bannerSlider.setAdapter(drawablePagerProvider);
        // Chooser visibility is the only state that onBackPressed reads.
        doneButton.setOnClickListener(this::showChooser);
        photoLayout.setOnClickListener(this::openPhotoMaker);
        gifLayout.setOnClickListener(this::openAnimationMaker);
        manualButton.setVisibility(View.GONE);

    }

    /**
     * Routes through onBackPressed so the chooser rule below applies to the close icon too.
     */
    private void goBack(View view) {
        onBackPressed();
    }
    private void closeActivity(View view) {
        finish();
    }
    private void initViews() {
        // The slider's image loader is registered before any adapter is attached in onCreate.
        Slider.init(new GlideImageLoader(getApplicationContext()));
        bannerSlider  = findViewById(R.id.banner_slider1);
        photoLayout =findViewById(R.id.itv_photo_main);
        mainLayout = findViewById(R.id.main);
        gifLayout = findViewById(R.id.itv_gif_main);
        rippleBackground = findViewById(R.id.Capture_ripple);
        // The ripple runs from the moment the views are bound, not on any user action.
        rippleBackground.startRippleAnimation();
        doneButton = findViewById(R.id.done);
        manualButton = findViewById(R.id.manual);
        backButton = findViewById(R.id.back);
        pinchImageView = findViewById(R.id.piv_pinch_image_view_look);

        chooserLayout = findViewById(R.id.chooserLinear);

    }

    /**
     * Hides the main layout while the chooser fades in over 500 ms; onBackPressed reverses both
     * steps.
     */
    private void showChooser(View view) {
        chooserLayout.setVisibility(View.VISIBLE);
        setMainVisibility(View.GONE);
        YoYo.with(Techniques.FadeIn).duration(500).playOn(chooserLayout);
    }

    /**
     * The activity is not finished, so returning from the editor lands on the still-open chooser.
     */
    private void openPhotoMaker(View view) {
        Intent intent = new Intent(ImageLookActivity.this, RetrowavePhotoMaker.class);
        intent.putExtra("IMAGE_PATH", imagePath);
        startActivity(intent);
    }

    /**
     * Same path key as the photo maker, plus a fixed title extra.
     */
    private void openAnimationMaker(View view) {
        Intent intent = new Intent(ImageLookActivity.this, RetrowaveAnimationMaker.class);
        intent.putExtra("IMAGE_PATH", imagePath);
        intent.putExtra("title", "RETROGRAM");
        startActivity(intent);
    }

    private void setMainVisibility(int visibility) {
        mainLayout.setVisibility(visibility);
    }

    /**
     * First back press with the chooser open restores the main layout; a second one finishes.
     */
    public void onBackPressed() {
        if (chooserLayout.getVisibility() == View.VISIBLE) {
            chooserLayout.setVisibility(View.GONE);
            setMainVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * Wraps the base context for the app's locale before any resources are resolved.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleWrapper.wrap(base));
    }
}
