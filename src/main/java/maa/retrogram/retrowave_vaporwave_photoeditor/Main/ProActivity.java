/*
 * Promotes the separate pro edition of the app and opens its store listing. The pro button opens
 * the store for the pro package. The icon forwards its taps to that button through performClick,
 * so both go through one handler. Close finishes the screen. Only the main title gets the custom
 * font.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.Main;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import theme.ThemeInitializer;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;

import app.talririo.StoreHelper;

import locale.LocaleWrapper;

public class ProActivity extends AppCompatActivity {

    TextView titleText;

    /**
     * Looked up in onCreate but not styled or otherwise changed.
     */
    TextView secondTitleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeInitializer.apply(this);
        setContentView(R.layout.activity_pro);
        Button proButton = findViewById(R.id.proButton);
        ImageView closeButton = findViewById(R.id.closeAll);
        proButton.setOnClickListener(this::onProClick);
        closeButton.setOnClickListener(this::onCloseClick);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Molot.otf");

        titleText= findViewById(R.id.title);
        secondTitleText = findViewById(R.id.secondtitle);
        titleText.setTypeface(font);

        //shake button
        YoYo.with(Techniques.Shake).repeat(1).playOn(proButton);


        ImageView proIco = findViewById(R.id.proicon);
        // Tapping the icon acts exactly like tapping the pro button, including the store launch.
        proIco.setOnClickListener(view -> triggerProButtonClick(proButton, view));

    }

    private void onProClick(View view) {
        StoreHelper.openStore(this, "maa.retrogram_pro.retrowave_vaporwave_photoeditor");
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * performClick runs the button's own listener, onProClick, rather than duplicating its logic.
     */
    private static void triggerProButtonClick(Button proButton, View view) {
        proButton.performClick();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleWrapper.wrap(base));
    }
}
