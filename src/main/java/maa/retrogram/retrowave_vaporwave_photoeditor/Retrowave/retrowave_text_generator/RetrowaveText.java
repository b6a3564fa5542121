/*
 * Lets the user pick a background image and a text-style image from two horizontal URL lists, type
 * three lines of text, and then open ImageViewer. Each pick stores its URL in bgUrl or txtUrl and
 * asks Glide to load it into a preview ImageView. The generate path first shows an ad and then
 * opens the viewer whether or not the ad was shown. Before it does, it treats a non-null drawable
 * in both previews as proof that each pick loaded. The static nested targets and the ad callback
 * reach back into the activity through a held reference.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.Retrowave.retrowave_text_generator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.talririo.AdManager;

import com.bumptech.glide.Glide;

import app.filterpicker.ImageUrlAdapter;

import theme.ThemeInitializer;

import app.talririo.DefaultBackgrounds;
import app.talririo.ImageUrlList;

import java.util.Arrays;
import java.util.Collections;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;

import locale.LocaleWrapper;

public class RetrowaveText extends AppCompatActivity {

    private EditText editTextOne, editTextTwo, editTextThree;
    private AdManager adManager;
    private DefaultBackgrounds backgroundUrls;
    private RecyclerView recyclerBackgrounds, recyclerTxt;
    private String bgUrl, txtUrl;
    private ImageView menuButton, rateIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeInitializer.apply(this);
        setContentView(R.layout.activity_main);

        // Initialize ImageViews
        backgroundSelected = findViewById(R.id.backgroundSelected);
        txtSelected = findViewById(R.id.txtselected);

        // Background RecyclerView setup
        recyclerBackgrounds = findViewById(R.id.recyclerView_backgrounds);
        LinearLayoutManager bgLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerBackgrounds.setLayoutManager(bgLayoutManager);
        backgroundUrls = new DefaultBackgrounds();
        // Arrays.asList writes through to the array it wraps, so the shuffle reorders that array
        // in place; the adapter below sees the new order only if getBackgrounds() returns that
        // same array again.
        Collections.shuffle(Arrays.asList(backgroundUrls.getBackgrounds()));
        // Tapping an item calls setBackground with that item's URL; picture_filter_horizontal is
        // the row layout.
        ImageUrlAdapter backgroundAdapter = new ImageUrlAdapter(
                getApplicationContext(),
                Arrays.asList(backgroundUrls.getBackgrounds()),
                this::setBackground,
                R.layout.picture_filter_horizontal
        );
        recyclerBackgrounds.setAdapter(backgroundAdapter);

        // Text Style RecyclerView setup
        recyclerTxt = findViewById(R.id.recyclerView_txt);
        LinearLayoutManager txtLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerTxt.setLayoutManager(txtLayoutManager);
        ImageUrlList textUrls = new ImageUrlList();
        // Same in-place shuffle as for the backgrounds, here over the array from getImageUrls(),
        // whose items call setTextStyle when tapped.
        Collections.shuffle(Arrays.asList(textUrls.getImageUrls()));
        ImageUrlAdapter txtAdapter = new ImageUrlAdapter(
                getApplicationContext(),
                Arrays.asList(textUrls.getImageUrls()),
                this::setTextStyle,
                R.layout.picture_txt_horizontal
        );
        recyclerTxt.setAdapter(txtAdapter);

        // EditText setup
        editTextOne = findViewById(R.id.edtxt_one);
        editTextTwo = findViewById(R.id.edtxt_two);
        editTextThree = findViewById(R.id.edtxt_three);

        // Buttons setup
        LinearLayout generateButton = findViewById(R.id.buttongenerate);
        // Created before the generate listener is attached, since onGenerateClick calls it without
        // a null check.
        adManager = new AdManager(this); // Initialize AdManager
        generateButton.setOnClickListener(this::onGenerateClick);

        // Menu button and back action
        menuButton = findViewById(R.id.menu);
        // The layout's menu button is reused as a back button, and the rate icon is hidden with
        // INVISIBLE, which keeps its space in the layout.
        menuButton.setImageResource(R.drawable.back);
        menuButton.setOnClickListener(this::onBackClick);

        // Rate icon setup
        rateIcon = findViewById(R.id.rate);
        rateIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Package-private rather than private because the static target classes read them through
     * their activity field; openImageViewer uses their drawables to tell whether a pick finished
     * loading.
     */
    ImageView backgroundSelected, txtSelected;

    /**
     * The URL is recorded before the load starts, so bgUrl always holds the latest tap even while
     * Glide is still fetching; AUTOMATIC lets Glide choose which cache form to keep.
     */
    private void setBackground(View v, String url) {
        bgUrl = url;
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(bgUrl)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(new BackgroundTarget(this));
    }

    /**
     * Mirrors setBackground for the text-style preview and txtUrl.
     */
    private void setTextStyle(View v, String url) {
        txtUrl = url;
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(txtUrl)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(new TextTarget(this));
    }

    /**
     * Static, so it reaches the activity only through this explicit field; on success the bitmap
     * becomes the background preview that openImageViewer checks.
     */
    private static class BackgroundTarget extends SimpleTarget<Bitmap> {
        private final RetrowaveText activity;

        BackgroundTarget(RetrowaveText activity) {
            this.activity = activity;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            activity.backgroundSelected.setImageBitmap(resource);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            // A failed load clears the choice, so its URL never reaches the viewer.
            activity.backgroundSelected.setImageDrawable(null);
        }
    }

    private static class TextTarget extends SimpleTarget<Bitmap> {
        private final RetrowaveText activity;

        TextTarget(RetrowaveText activity) {
            this.activity = activity;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            activity.txtSelected.setImageBitmap(resource);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            // As with the background, a failed text-style load empties the preview, so generation
            // stays blocked until another style loads.
            activity.txtSelected.setImageDrawable(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adManager != null) {
            adManager.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adManager != null) {
            adManager.resume();
        }
    }

    /**
     * The viewer is opened from the callback, not here, so it waits until the ad is closed or
     * reported as not shown.
     */
    private void onGenerateClick(View v) {
        adManager.showAd(new GenerateCallback(this));
    }

    /**
     * Both outcomes lead to the same openImageViewer call, so a missing ad never stops generation.
     */
    private static class GenerateCallback implements AdManager.AdCallback {
        private final RetrowaveText activity;

        GenerateCallback(RetrowaveText activity) {
            this.activity = activity;
        }

        @Override
        public void onAdNotShown() {
            activity.openImageViewer();
        }

        @Override
        public void onAdClosed() {
            activity.openImageViewer();
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    final void openImageViewer() {
        // Empty text fields are checked first, so with all fields blank and no images picked the
        // user sees only the fill_all_fields message.
        if (editTextOne.getText().toString().isEmpty() ||
                editTextTwo.getText().toString().isEmpty() ||
                editTextThree.getText().toString().isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.fill_all_fields), Toast.LENGTH_SHORT).show();
            return;
        }

        // A null drawable means nothing was picked yet or the last load failed, because both
        // targets clear the view on failure.
        if (txtSelected.getDrawable() == null || backgroundSelected.getDrawable() == null) {
            Toast.makeText(this, getResources().getString(R.string.select_bg_text), Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the two URLs and the three strings are passed, under the keys bg, txt, textone,
        // texttwo and textthree; the loaded bitmaps stay in this activity.
        Intent intent = new Intent(RetrowaveText.this, ImageViewer.class);
        Toast.makeText(this, getResources().getString(R.string.loading), Toast.LENGTH_SHORT).show();
        intent.putExtra("bg", bgUrl);
        intent.putExtra("txt", txtUrl);
        intent.putExtra("textone", editTextOne.getText().toString());
        intent.putExtra("texttwo", editTextTwo.getText().toString());
        intent.putExtra("textthree", editTextThree.getText().toString());
        startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped before the activity is attached, so every later resource
        // lookup, including the toast strings, goes through the wrapped context.
        super.attachBaseContext(LocaleWrapper.wrap(base));
    }
}
