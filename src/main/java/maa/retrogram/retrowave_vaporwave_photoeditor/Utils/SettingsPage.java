/*
 * Settings screen that fades in the logo, then reveals the top buttons and shows the installed
 * version name. It wires buttons for going back, rating the app in the store, viewing the privacy
 * policy in a browser and sending feedback by email. Each button except back starts an external
 * activity through an implicit intent. The store and feedback paths catch
 * ActivityNotFoundException and fall back to a web link or a toast.
 */
package maa.retrogram.retrowave_vaporwave_photoeditor.Utils;

import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import theme.ThemeInitializer;

import maa.retrogram.retrowave_vaporwave_photoeditor.R;

import locale.LocaleWrapper;

public class SettingsPage extends AppCompatActivity {
    Button privacyPolicyButton,rateButton,feedbackButton;
    TextView versionText;
    ImageView logo,backHome;
    RelativeLayout topButtons;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeInitializer.apply(this);
        setContentView(R.layout.settings);
        // Views must be bound before the animation and listeners below use them.
        initViews();
        // The top buttons keep the visibility the layout gives them until the logo's fade-in ends,
        // and only then become visible.
        YoYo.with(Techniques.FadeIn)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        topButtons.setVisibility(View.VISIBLE);
                    }
                })
                .playOn(logo);
        backHome.setOnClickListener(this::onBackClick);
        try {
            // Flag 0 requests no extra package data; if the lookup of the app's own package fails,
            // the text falls back to a fixed version string.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            versionText.setText("VER  v" + version);
        } catch (PackageManager.NameNotFoundException e) {
            versionText.setText("VER  v1.0");
        }
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage();
            }
        });
        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened without a catch, unlike the store and feedback paths.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.example/privacypolicy.html"));
                startActivity(browserIntent);
            }
        });
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to apps that handle email; if
                // startActivity throws ActivityNotFoundException, a toast is shown instead.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "GirlsCam App User");
                i.putExtra(Intent.EXTRA_TEXT, "Your feedback makes difference, feel free to ask me anything :\n");
                try {
                    startActivity(Intent.createChooser(i, "Send mail"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(SettingsPage.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void initViews(){
        logo = findViewById(R.id.logo);
        topButtons = findViewById(R.id.topbtns);
        backHome = findViewById(R.id.backhome);
        privacyPolicyButton = findViewById(R.id.privacy_policy);
        rateButton = findViewById(R.id.rate);
        feedbackButton = findViewById(R.id.feedback);
        versionText = findViewById(R.id.version);
    }
    private void openStorePage() {
        final String appPackageName = getPackageName();
        try {
            startActivity(buildStoreIntent("market://details", appPackageName));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(buildStoreIntent("https://play.google.com/store/apps/details", appPackageName));
        }
    }

    /**
     * Builds "<scheme>?id=<package>"; each scheme string passed in already carries the host and
     * path.
     */
    private Intent buildStoreIntent(String scheme, String packageName) {
        String query = String.format("%s?id=%s", scheme, packageName);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(query));
            // NO_HISTORY keeps the store activity off the back stack once the user leaves it;
            // NEW_DOCUMENT with MULTIPLE_TASK opens it in its own task, a new one each time.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }
    private void onBackClick(View v) {
        finish();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Same locale wrapping as in the other activities, applied before any resources are read.
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }
}
