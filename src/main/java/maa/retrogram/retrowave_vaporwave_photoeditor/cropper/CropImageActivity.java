/*
 * Reads the source Uri that CropImage put in the intent, decodes it and hands the bitmap to the
 * CropImageView, which owns the frame; the done button later asks that view for the cropped
 * bitmap. The cancel button goes through onBackPressed, so both ways out share one path.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;
import theme.ThemeInitializer;

/**
 * The crop screen started by CropImage: done writes the framed part to a PNG in the cache and
 * returns its file Uri; cancel returns RESULT_CANCELED.
 */
public class CropImageActivity extends AppCompatActivity {
    private CropImageView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeInitializer.apply(this);
        setContentView(R.layout.crop_image_activity);
        cropView = findViewById(R.id.cropImageView);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null instead of throwing for data it cannot read, so that case
            // is sent down the same failure path.
            if (bitmap == null) throw new IOException("not an image: " + source);
            cropView.setImageBitmap(bitmap);
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, R.string.crop_failed, Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        findViewById(R.id.crop_done).setOnClickListener(this::onDone);
        findViewById(R.id.crop_cancel).setOnClickListener(view -> onBackPressed());
    }

    private void onDone(View view) {
        // The millisecond timestamp gives each crop its own file name in the app's cache folder.
        File file = new File(getCacheDir(), "cropped" + System.currentTimeMillis() + ".png");
        // On a failed save the screen stays open, so the user can try again.
        if (!ImageUtils.save(cropView.getCroppedBitmap(), file, Bitmap.CompressFormat.PNG)) {
            Toast.makeText(this, R.string.crop_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(Activity.RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)));
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
